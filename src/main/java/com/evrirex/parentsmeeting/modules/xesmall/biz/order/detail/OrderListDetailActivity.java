/*
 * Shows the detail screen for one order. initData reads the order number from the intent, letting
 * a JSON extra override it, and asks OrderDetailBll for the order. On success, orderDetailCallBack
 * stores detailEntity, and fillData paints the status header, logistics promise, recipient and
 * address history, product rows, groupon pager, price pager, order number and time, and the bottom
 * action buttons. detailEntity is the state most click handlers read directly, so those handlers
 * assume a detail response has already arrived. Address picks return from the address manager
 * route, are confirmed in a dialog and sent as an add or an edit. Order cancels, refund cancels
 * and refund-check dialog buttons re-request the detail, so the page is repainted from server
 * data.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailGrouponInviteNewPager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailGrouponInvitePager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.OrderDetailPricePager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.OrderPayAddressAdjustPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.express.LogisticsInformationActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.item.OrderDetailAddressItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.item.OrderListDetailProductItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.list.OrderListActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.select.OrderChooseServiceActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderConfirmActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderPayActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.AddressAdjustEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.AddressEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderDetailGrouponEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundCheckEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.SendInfo;
import com.evrirex.parentsmeeting.modules.xesmall.event.OrderDetailEvent;
import com.evrirex.parentsmeeting.modules.xesmall.event.OrderListEvent;
import com.evrirex.parentsmeeting.modules.xesmall.widget.LinearLayoutForListView;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.xutils.common.util.DensityUtil;

/**
 * 订单详情
 */
@Route(path = "/xesmallOrderDetail/xrsmodule")
public class OrderListDetailActivity extends XesBaseActivity {

    /**
     * Tag for the logger that records onNewIntent calls and the order number read by initData.
     */
    private static final String TAG = "OrderListDetailActivity";
    private static final Logger logger = LoggerFactory.getLogger(TAG);

    /**
     * Request code for the address manager route, started from editAddress and from the no-address
     * row; onActivityResult sends results with this code to setAddressInfo(Intent).
     */
    public static final int REQUEST_CODE = 9;
    /**
     * Result code set by cancelOrderDetailCallBack, together with an isRefresh extra of true,
     * after an order cancel succeeds.
     */
    public static final int RESULT_CODE = 18;

    public static final int REQUEST_CODE_SELECT_COURSE = 11;

    /***
     * 第一类item
     ***/
    LinearLayout statusLayout;
    /**
     * Spacer inside the status block; setGroupon sets its height to 44dp when a groupon pager is
     * shown and to 56dp otherwise.
     */
    View vStatusLayoutIn;

    /**
     * Header picture; setOrderStatus sizes it and picks one of two images by pay status, and
     * setGroupon hides it when a groupon pager is shown.
     */
    private ImageView ivHeaderBg;
    /**
     * Header status row, hidden by setGroupon together with the header picture.
     */
    private ViewGroup llHeaderStatus;
    /*** 待支付item(头部) ***/
    TextView tvOrderAutoCancelTitle;
    /**
     * Status text filled from the detail response; grouponFailEvent can later overwrite it with a
     * groupon end or failure string.
     */
    TextView tvOrderStatus;

    /***
     * 用户信息item
     ***/
    TextView tvUserName;
    TextView tvUserPhone;
    TextView tvUserAddress;
    /**
     * Recipient block, shown only when the order has at least one send info; an address edit
     * refills its views without reloading.
     */
    View vAddressInfoMain;
    /*** 无地址的情况 ***/
    private RelativeLayout rlNoAddressInfo;

    /**
     * Province, city and county joined with single spaces, taken from the first send info or,
     * after an edit, from the picked address.
     */
    TextView tvAddressProvince;

    /***
     * 添加产品信息的item *
     */
    LinearLayoutForListView agvOrderCourseContent;
    /*** 物流状态 ***/
    private View vLogisticsPackageStatusInfo;
    /*** 物流签收 ***/
    private TextView tvLogisticsPackageStatusSign;
    /*** 物流描述 ***/
    private TextView tvLogisticsPackageStatusDesc;

    /*** 查看物流 ***/
    TextView tvExpressSearch;
    /*** 查看物流分隔线 ****/
    View vExpressSearchLine;

    /***
     * 在线客服item *
     */
    ImageView tvCustomerService;
    /***
     * 支付详情的item
     **/
    RelativeLayout rlPayInfo;

    /*** 收货地址item ***/
    /*** 修改地址 ***/
    private TextView tvModifyAddress;
    /*** 展开地址 ***/
    private TextView tvExpandAddress;
    /*** 历史地址列表 ***/
    private LinearLayoutForListView llAdressList;

    /***
     * 支付类型
     **/
    RelativeLayout rlOrderListDetailPayType;

    /***
     * 拼团item
     **/
    private LinearLayout llGrouponContainer;

    /***
     * 订单信息
     **/
    TextView tvOrderId;
    TextView tvOrderTime;
    /**
     * Copy button; its handler copies whatever tvOrderId currently shows, so it copies the number
     * written by setOrderBase.
     */
    TextView tvOrderCopy;

    /***
     * 支付方式的item
     **/
    TextView tvPayType;

    /***
     * 取消订单和支付的button
     **/
    TextView tvOrderCancel;
    /**
     * Main action button; setPayOperations sets its label from the operate info, but the click
     * handler chooses its action from the detail flags, not from the label.
     */
    TextView tvPayOrder;

    /***
     * 操作button
     **/
    private View vOrderOpMain;

    /***
     * 整个列表
     ***/
    NestedScrollView svOrderContent;

    /*** 退课请求码 ***/
    int REQUEST_CODE_DROP_COURSE = 10;

    /*** title bar ***/
    private View titleBarLayout;
    /**
     * Back button and title text; the scroll listener and setGroupon swap the back icon and fade
     * these with the title bar.
     */
    private ImageButton ibTitleBarBack;
    private TextView tvTitleBarContent;

    /*** 订单详情接口返回的订单详情数据实体类 ***/
    OrderDetailEntity detailEntity;

    /*** 价格信息 ***/
    private FrameLayout flPricePagerContainer;

    /*** 选择的地址信息 ***/
    AddressEntity mAddressEntity;
    /**
     * Send id captured when editAddress opens the address editor; cleared when the confirm dialog
     * is cancelled and when an edit request is sent.
     */
    String mSendId = "";

    /*** 业务逻辑层 ***/
    OrderDetailBll orderDetailBll;
    /**
     * Order number used by every request here; initData sets it from the orderNum extra, and
     * parserJsonParams may replace it.
     */
    String orderNum;
    /**
     * Comma-joined product ids, rebuilt by getCourseIds at the end of each fillData.
     */
    private StringBuffer sbCourses;

    /*** 编辑地址 监听 **/
    public OrderListActivity.EditAddress editAddress = new OrderListActivity.EditAddress() {
        // Stores the send id, then opens the address manager for a result with address id -1,
        // source orderList and use type 1. The picked address comes back through onActivityResult
        // under REQUEST_CODE and is then confirmed in setAlert.
        @Override
        public void onEdit(String sendId, String courseName) {
            mSendId = sendId;
            Bundle bundle = new Bundle();
            bundle.putString("addressID", "-1");
            bundle.putString("from", "orderList");
            bundle.putInt("useType", 1);
            EvriRexRouter.startModuleForResult(OrderListDetailActivity.this, "/addressmanager/Manager/xrsmodule", null, REQUEST_CODE, bundle);
        }
    };

    /**
     * Groupon pager currently attached to llGrouponContainer; setGroupon frees it before building
     * a replacement, and onDestroy frees it too.
     */
    private CourseDetailGrouponInviteNewPager grouponpager;
    /*** 数据加载提示界面 */
    DataLoadEntity loadEntity;

    /***
     * 订单详情数据返回
     */
    AbstractBusinessDataCallBack orderDetailCallBack = new AbstractBusinessDataCallBack() {
        // The content becomes visible only here, on success; initData hides it before each
        // request, so it stays hidden until a detail arrives.
        @Override
        public void onDataSucess(Object... objData) {
            detailEntity = (OrderDetailEntity) objData[0];
            svOrderContent.setVisibility(View.VISIBLE);
            // fillData runs the section setters in order. An exception is printed and swallowed,
            // so the sections after the failing one keep whatever they showed before.
            try {
                fillData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /***
     * 地址修改
     *
     **/
    private CommonAdapter<AddressAdjustEntity> mAddressAdapter;
    /**
     * List the address adapter was built around; setAddressInfo() compares it by identity to
     * choose between building a new adapter and notifying the existing one.
     */
    private List<AddressAdjustEntity> mAddressAdapterList;
    private CommonAdapter<OrderPayInfoEntity> mPayInfoAdapter;
    /**
     * Result of cancelRefund: shows the first argument as a toast when it is a non-empty string,
     * then reloads the order detail so the product rows reflect the new refund state.
     */
    private AbstractBusinessDataCallBack refundCallback = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            String msg = convertObjIndex(objData, 0);
            if (!TextUtils.isEmpty(msg)) {
                XesToastUtils.showToast(msg);
            }
            if (orderDetailBll != null) {
                orderDetailBll.getOrderDetailData(orderNum, orderDetailCallBack);
            }
        }
    };

    /**
     * Result of checkRefund. Arguments are read by position: 0 the check entity, 1 student product
     * ids, 2 course ids, 3 product type, 4 order number, 5 the can-return flag. These positions
     * must match what OrderDetailBll hands back.
     */
    private AbstractBusinessDataCallBack checkRefundCallback = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(final Object... objData) {
            final RefundCheckEntity entity = convertObjIndex(objData, 0);
            final String courseids = convertObjIndex(objData, 2);
            // A null entity is handled like status 1: the service selection screen opens with the
            // ids, product type, order number and can-return flag.
            if (entity == null || entity.getStatus() == 1) {
                String stuProductIds = convertObjIndex(objData, 1);
                // Indexes 3 and 5 must be present: they are unboxed to int and boolean, so a null
                // from convertObjIndex would throw here.
                int productType = convertObjIndex(objData, 3);
                String orderNo = convertObjIndex(objData, 4);
                boolean iscanreturn = convertObjIndex(objData, 5);
                Intent intent = new Intent();
                intent.putExtra("stuProductIds", stuProductIds);
                intent.putExtra("courseids", courseids);
                intent.putExtra("productType", productType);
                intent.putExtra("iscanreturn", iscanreturn);
                intent.putExtra("orderNum", orderNo);
                intent.setClass(OrderListDetailActivity.this, OrderChooseServiceActivity.class);
                OrderListDetailActivity.this.startActivity(intent);
            } else if (entity.getStatus() == 10006) {
                List<RefundCheckEntity.OperateInfo> operateInfoList = entity.getOperateInfo();
                int size = operateInfoList == null ? 0 : operateInfoList.size();
                // At most two operations are used. btnCount is 2 with two or more operations and 4
                // otherwise, then drops by one when productInfo is empty; for example, one
                // operation and no product info gives 3.
                int showCount = Math.min(2, size);
                int btnCount = size >= 2 ? 2 : 4;
                RefundCheckEntity.OperateInfo rightOp = null;
                RefundCheckEntity.OperateInfo leftOp = null;
                // The first operation becomes the left (cancel) button and the second the right
                // (verify) button; with a single operation only leftOp is set.
                for (int count = 0; count < showCount; count++) {
                    RefundCheckEntity.OperateInfo operateInfo = operateInfoList.get(count);
                    if (count == 0) {
                        leftOp = operateInfo;
                    } else {
                        rightOp = operateInfo;
                    }
                }
                String productInfo = entity.getProductInfo();
                String msg = entity.getMsg();
                if (TextUtils.isEmpty(productInfo)) {
                    btnCount--;
                }
                // Final copy of rightOp so the verify listener below can capture it.
                final RefundCheckEntity.OperateInfo rightOpProxy = rightOp;
                ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(OrderListDetailActivity.this, (Application) BaseApplication.getContext(), false, btnCount);
                // The verify label prefers the right operation's name, then the left one's, and
                // falls back to a fixed label when there are no operations.
                String verifyShowText;
                if (rightOp != null) {
                    verifyShowText = rightOp.getOpName();
                } else if (leftOp != null) {
                    verifyShowText = leftOp.getOpName();
                } else {
                    verifyShowText = "好的";
                }
                confirmAlertDialog.setVerifyShowText(verifyShowText).setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a right operation with op type 3 opens customer service with the
                        // order id; every other verify click, including the single-operation case,
                        // reloads the order detail.
                        if (rightOpProxy != null && rightOpProxy.getOpType() == 3) {
                            //客服
                            HashMap<String, String> params = new HashMap<>();
                            params.put("orderId", orderNum);
                            CustomServiceProvider.openCustomService(
                                    mContext,
                                    "15",
                                    "28", params);
                        } else if (orderDetailBll != null) {
                            orderDetailBll.getOrderDetailData(orderNum, orderDetailCallBack);
                        }
                    }
                });
                // A cancel button labelled with the left operation's name is set only when both
                // operations exist; it also reloads the detail.
                if (leftOp != null && rightOp != null) {
                    confirmAlertDialog.setCancelShowText(leftOp.getOpName()).setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orderDetailBll != null) {
                                orderDetailBll.getOrderDetailData(orderNum, orderDetailCallBack);
                            }
                        }
                    });
                }
                // initInfo takes the message alone, or the message plus product info when product
                // info is present.
                if (TextUtils.isEmpty(productInfo)) {
                    confirmAlertDialog.initInfo(msg);
                } else {
                    confirmAlertDialog.initInfo(msg, productInfo);
                }
                confirmAlertDialog.showDialog();
                // Records the dialog show with the order number, course ids and check type.
                BuryUtil.show(R.string.me_show_05_09_003, orderNum, courseids, entity.getType());
            }
        }
    };
    /**
     * Given to every product row built in setCourseInfo; forwards refund checks and refund cancels
     * to OrderDetailBll with the callbacks above, skipping them when the business object is
     * missing.
     */
    private OrderListDetailProductItem.IOrderOpListener iOrderOpListener = new OrderListDetailProductItem.IOrderOpListener() {
        @Override
        public void checkRefund(String orderNum, String productId, int operationType, String courseids, boolean isCanReturn) {
            if (orderDetailBll != null) {
                orderDetailBll.checkRefund(orderNum, productId, operationType, courseids, isCanReturn, checkRefundCallback);
            }
        }

        @Override
        public void cancelRefund(String orderNum, String productId) {
            if (orderDetailBll != null) {
                orderDetailBll.cancelRefund(orderNum, productId, refundCallback);
            }
        }
    };
    /**
     * Set to true when setGroupon attaches a pager and never reset in this class; from then on the
     * scroll listener leaves the title bar as setGroupon left it.
     */
    private boolean mShowGroupOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views exist before the base class runs
        // and before initView looks them up.
        setContentView(R.layout.activity_order_list_detail);
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so grouponFailEvent receives events on the
        // main thread while the activity lives.
        EventBus.getDefault().register(this);
        // initView must come first: initEvent attaches listeners to the views it finds, and
        // initData starts the request whose callback fills them.
        initView();
        initEvent();
        initData();
    }

    /**
     * Replaces the stored intent before initData runs, so the new orderNum, JSON and cardId extras
     * are read; the page is hidden and reloaded with a fresh OrderDetailBll. Errors go to the
     * crash report instead of crashing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            setIntent(intent);
            logger.d("onNewIntent");
            initData();
        } catch (Exception ex) {
            XrsCrashReport.postCatchedException(ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds the page-view parameters as a JSON string. Order type 13 reports the order number
     * under its own key plus the comma-joined product ids. Every other type reports the order
     * number and the type, course ids and card ids from getUmsParam. Before a detail arrives the
     * result is an empty object.
     */
    @Override
    protected Object getPvBuryParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (detailEntity != null) {
                if ("13".equals(detailEntity.getOrderType())) {
                    jsonObject.put("couponorder_number_id", detailEntity.getOrderNum());
                    List<OrderProductEntity> productInfoList = detailEntity.getProductInfoList();
                    if (productInfoList != null) {
                        StringBuilder productIds = new StringBuilder();
                        // Null products are skipped, and the trailing comma is cut afterwards; for
                        // example, ids 5 and 8 give 5,8, and no products leave the builder empty.
                        for (OrderProductEntity orderProductEntity : productInfoList) {
                            if (orderProductEntity != null) {
                                productIds.append(orderProductEntity.getProductId());
                                productIds.append(",");
                            }
                        }
                        int length = productIds.length();
                        if (length > 0) {
                            productIds.setLength(length - 1);
                        }
                        jsonObject.put("coupon_ids", productIds);

                    }
                } else {
                    jsonObject.put("ordernumberid", detailEntity.getOrderNum());
                    // getUmsParam is recomputed for each of the three keys; each call returns the
                    // same values for the same detail.
                    jsonObject.put("type", getUmsParam()[0]);
                    jsonObject.put("courseid", getUmsParam()[1]);
                    jsonObject.put("cardid", getUmsParam()[2]);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /***
     * 获取控件
     **/
    private void initView() {
        // Builds the title bar with a fixed title, then collects every view the handlers and the
        // fill methods use.
        mTitleBar = new AppTitleBar(this, "订单详情");
        svOrderContent = findViewById(R.id.sv_order_list_detail_content);
        // 订单状态
        statusLayout = findViewById(R.id.statusLayout);
        vStatusLayoutIn = findViewById(R.id.v_statusLayout_in);
        tvOrderStatus = findViewById(R.id.tv_order_list_detail_order_status);
        // 地址
        tvUserName = findViewById(R.id.tv_order_address_user_name);
        tvUserPhone = findViewById(R.id.tv_order_list_detail_address_name_phone);
        tvUserAddress = findViewById(R.id.tv_order_list_detail_address_detail);
        tvAddressProvince = findViewById(R.id.tv_order_address_province);
        // 产品信息
        tvOrderId = findViewById(R.id.tv_order_list_order_number);

        agvOrderCourseContent = findViewById(R.id.lv_order_list_order_course_content);
        // 物流状态
        vLogisticsPackageStatusInfo = findViewById(R.id.ll_order_list_detail_logistics_package_status_info);
        tvLogisticsPackageStatusSign = findViewById(R.id.tv_order_list_detail_logistics_package_sign);
        tvLogisticsPackageStatusDesc = findViewById(R.id.tv_order_list_detail_logistics_package_desc);
        // 查看物流
        vAddressInfoMain = findViewById(R.id.ll_order_list_detail_address_main);
        tvExpressSearch = findViewById(R.id.tv_order_list_detail_express_search);
        vExpressSearchLine = findViewById(R.id.v_order_list_detail_express_search_line);
        // 在线客服
        tvCustomerService = (ImageView) findViewById(R.id.tv_order_list_order_online_service);
        // 支付详情
        rlPayInfo = findViewById(R.id.rl_order_list_detail_pay_info);
        tvOrderAutoCancelTitle = findViewById(R.id.tv_order_list_detail_auto_cancel);
        //支付类型
        rlOrderListDetailPayType = findViewById(R.id.rl_order_list_detail_pay_type_visible);
        // 修改地址
        tvModifyAddress = findViewById(R.id.tv_order_detail_adjust_address);
        // 展开地址
        tvExpandAddress = findViewById(R.id.tv_order_detail_expand_address);
        //历史地址
        llAdressList = findViewById(R.id.ll_order_detail_address_list);
        // 拼团
        llGrouponContainer = findViewById(R.id.ll_order_list_detail_groupon_container);
        // 下单时间
        tvOrderTime = findViewById(R.id.tv_order_list_order_create_time);
        // 复制
        tvOrderCopy = findViewById(R.id.tv_order_list_order_copy);
        // 支付方式
        tvPayType = findViewById(R.id.tv_order_list_order_pay_type);
        // 取消订单
        tvOrderCancel = findViewById(R.id.tv_order_list_detail_cancel_order);
        // 立即支付
        tvPayOrder = findViewById(R.id.tv_order_list_detail_immediate_payment);
        // 可显示操作
        vOrderOpMain = findViewById(R.id.rl_order_detail_operation);
        // 价格
        flPricePagerContainer = findViewById(R.id.fl_order_detail_price_container);
        // Title bar
        titleBarLayout = findViewById(R.id.rl_app_title_main);
        ibTitleBarBack = findViewById(R.id.imgbtn_title_bar_back);
        tvTitleBarContent = findViewById(R.id.tv_title_bar_content);
        ivHeaderBg = findViewById(R.id.iv_order_detail_header_bg);
        llHeaderStatus = findViewById(R.id.ll_order_detail_header_status);
        // 无地址信息时的条目
        rlNoAddressInfo = (RelativeLayout) findViewById(R.id.rl_orderconfirm_addressinfo_main);
        // 设置状态栏高度
        titleBarLayout.getLayoutParams().height = XesDensityUtils.dp2px(44)
                + XesBarUtils.getStatusBarHeight(this);
        titleBarLayout.setPadding(0, XesBarUtils.getStatusBarHeight(this), 0,
                0);
        // Starts with the non-light status bar style; the scroll listener switches it when the
        // fade passes one half.
        XesBarUtils.setLightStatusBar(this, false);
    }

    /***
     * 事件
     **/
    private void initEvent() {
        // The white background starts fully transparent; the scroll listener raises its alpha as
        // the content scrolls.
        titleBarLayout.setBackgroundColor(Color.WHITE);
        titleBarLayout.getBackground().setAlpha(0);
        // Scroll distance over which the title bar fades in fully.
        final float dimension = XesDensityUtils.dp2px(81);
        svOrderContent.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // When a groupon pager is shown, the bar stays fully opaque as setGroupon set it.
                if (mShowGroupOn) {
                    return;
                }
                // Alpha is scroll offset over 81dp, clamped to 0..1, then scaled to 0..255. For
                // example, at density 2, 81dp is 162px; a scroll of 81px gives 0.5 and background
                // alpha 127, and the icons do not switch yet because that needs more than 0.5.
                float alpha = scrollY / dimension;
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 1)
                    alpha = 1;
                int alpha_i = (int) (alpha * 255) < 0 ? 0 : (int) (alpha * 255);
                alpha_i = alpha_i > 255 ? 255 : alpha_i;
                titleBarLayout.getBackground().setAlpha(alpha_i);
                // Past half the fade, the dark icon set fades in together with the title; below
                // it, the white icons fade out as the bar fades in, and the title stays hidden.
                if (alpha > 0.5) {
                    //白色, 消息＋
                    ibTitleBarBack.setImageResource(R.drawable.cy_bars_bock_icon_normal);
                    tvCustomerService.setImageResource(R.drawable.ic_xesmall_title_customer_service_black);
                    ibTitleBarBack.setAlpha(alpha);
                    tvCustomerService.setAlpha(alpha);
                    tvTitleBarContent.setAlpha(alpha);
                    XesBarUtils.setLightStatusBar(OrderListDetailActivity.this, true);
                } else {
                    //黑色
                    ibTitleBarBack.setImageResource(R.drawable.cy_bars_bockwite_icon_normal);
                    tvCustomerService.setImageResource(R.drawable.ic_xesmall_title_customer_service_white);
                    ibTitleBarBack.setAlpha(1 - alpha);
                    tvCustomerService.setAlpha(1 - alpha);
                    tvTitleBarContent.setAlpha(0);
                    XesBarUtils.setLightStatusBar(OrderListDetailActivity.this, false);
                }
            }
        });

        // 查看物流
        tvExpressSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads detailEntity without a null check, so it relies on the button being shown
                // only after setPayOperations. Logistics opens only when seeExpress is 1;
                // otherwise a toast is shown.
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_09_002),
                        detailEntity.getOrderNum(), getUmsParam()[0], getUmsParam()[1], getUmsParam()[2]);
                UmsAgentManager.umsAgentCustomerBusiness(OrderListDetailActivity.this, getResources().getString(R.string.personal_1310004));
                if (detailEntity.getSeeExpress() == 1) {
                    LogisticsInformationActivity.start(mContext, detailEntity.getOrderNum());
                } else {
                    XesToastUtils.showToast(mContext, "没有物流信息");
                }
            }
        });

        // 立即支付
        tvPayOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches are tested in order and the first match wins: pay now or earnest, then
                // tail payment, then reopen or resubscribe, then invite friends. With none of
                // these flags set, the click does nothing.
                if (detailEntity.isOpPayEarnest() || detailEntity.isOpPayNow()) {
                    // 立即支付
                    UmsAgentManager.umsAgentCustomerBusiness(OrderListDetailActivity.this, getResources().getString(R.string.personal_1309006));
                    OrderPayActivity.openOrderPayActivity(OrderListDetailActivity.this, detailEntity.getOrderNum(), 1);
                } else if (detailEntity.isOpPayTailAble()) {
                    //支付尾款
                    String productIds = OrderPayEntity.getRequestCourseIds(detailEntity.getProductInfoList());
                    // Tail payment goes back through order confirm with every product id, the
                    // order number and the coursedetail source.
                    OrderConfirmActivity.openOrderConfirmActivity(OrderListDetailActivity.this, productIds,
                            100, detailEntity.getOrderNum(), "coursedetail");
                    XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_09_010),
                            detailEntity.getOrderNum(), getUmsParam()[1]);
                } else if (detailEntity.isOpReOpenGroupOn() || detailEntity.isOpReSub()) {
                    //立即参团
                    if (detailEntity.isOpReSub()) {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_09_007),
                                detailEntity.getOrderNum(), getUmsParam()[0], getUmsParam()[1], getUmsParam()[2]);
                    } else {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_09_009),
                                detailEntity.getOrderNum(), getUmsParam()[1]);
                    }

                    // Time-card orders open a browser with the operation params; other orders open
                    // the first product's course detail, with an empty id when there are no
                    // products.
                    if (detailEntity.isTimesCard()) {
                        //打开时间卡
                        OtherModuleEnter.startBrowser(OrderListDetailActivity.this, detailEntity.getOperationParams());
                    } else {
                        //重新参团，跳转课程详情
                        final String operateProId = detailEntity.getProductInfoList() != null && detailEntity.getProductInfoList().size() > 0 ?
                                (detailEntity.getProductInfoList().get(0).getProductId() + "") : "";
                        CourseDetailMallActivity.intentTo(OrderListDetailActivity.this, operateProId, "", "", OrderListDetailActivity.class.getSimpleName());
                    }
                } else if (detailEntity.isOpInviteFriends()) {
                    //邀请好友
                    if (XesPermission.checkPermission(mContext, new PermissionCallback() {
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onDeny(String permission, int position) {
                        }

                        @Override
                        public void onGuarantee(String permission, int position) {
                            //邀请好友
                            shareGrouponPost();
                        }
                    }, 205)) {
                        //邀请好友
                        shareGrouponPost();
                    }
                }
            }
        });

        // 修改地址
        tvModifyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_09_003),
                        detailEntity.getOrderNum(), getUmsParam()[0], getUmsParam()[1], getUmsParam()[2]);
                // Editing is allowed only when getCanModifyAddr is exactly 1; the send id is
                // passed on with an empty course name.
                if (detailEntity.getCanModifyAddr() == 1) {
                    editAddress.onEdit(detailEntity.getSendId(), "");
                } else {
                    XesToastUtils.showToast(mContext, "无法修改地址");
                }
            }
        });
        // 物流状态
        vLogisticsPackageStatusInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row is visible only when setExpressPromise found promise text; a tap opens
                // logistics for the order and records a click.
                LogisticsInformationActivity.start(mContext, detailEntity.getOrderNum());
                BuryUtil.click(R.string.me_click_05_09_019);
            }
        });
        // 在线客服
        tvCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only handler here that checks for a missing detail; it still opens customer
                // service with orderNum, which comes from the intent.
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_09_001),
                        detailEntity == null ? "" : detailEntity.getOrderNum(), getUmsParam()[0], getUmsParam()[1], getUmsParam()[2]);
                HashMap<String, String> params = new HashMap<>();
                params.put("orderId", orderNum);
                //客服
                CustomServiceProvider.openCustomService(
                        mContext,
                        "15",
                        "28", params);
                // 设置这次登录是否已经打开了客服
                mShareDataManager.put("user_un_reading_is_customer_service", true, 1);

            }
        });
        // 复制
        tvOrderCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_09_006),
                        detailEntity.getOrderNum(), getUmsParam()[0], getUmsParam()[1], getUmsParam()[2]);
                // Uses android.text.ClipboardManager, whose setText places the shown order number
                // on the clipboard as plain text.
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(tvOrderId.getText());
                XesToastUtils.showToast(mContext, "订单编号已经复制到粘贴板");
            }
        });
        // 订单取消
        tvOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button sends the cancel request; its result arrives in
                // cancelOrderDetailCallBack, which reloads the page and sets the activity result.
                ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(OrderListDetailActivity.this, (Application) BaseApplication.getContext(), false, 1);
                confirmAlertDialog.setCancelShowText("取消");
                confirmAlertDialog.setVerifyShowText("确定").setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmsAgentManager.umsAgentCustomerBusiness(OrderListDetailActivity.this, getResources().getString(R.string.personal_1310003));
                        // orderDetailBll is created by initData during onCreate, before this
                        // dialog can be opened.
                        orderDetailBll.cancelOrder(orderNum, cancelOrderDetailCallBack);
                    }
                });
                confirmAlertDialog.initInfo("您确定要取消订单吗?");
                confirmAlertDialog.showDialog();
            }
        });
        // 展开地址
        tvExpandAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_09_004),
                        detailEntity.getOrderNum(), getUmsParam()[0], getUmsParam()[1], getUmsParam()[2]);
                // The adjust pager is built from the whole detail and anchored to the expand
                // button; a show event is recorded right after it opens.
                OrderPayAddressAdjustPager addressAdjustPager = new OrderPayAddressAdjustPager(mContext).setAddressInfo(detailEntity);
                addressAdjustPager.show(tvExpandAddress, mContext);
                XrsBury.showBury(mContext.getResources().getString(R.string.me_show_05_09_002),
                        orderNum, getUmsParam()[0], getUmsParam()[1], getUmsParam()[2]);
            }
        });
        // Opens the same address manager route as editAddress but leaves mSendId unchanged.
        rlNoAddressInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("addressID", "-1");
                bundle.putString("from", "orderList");
                bundle.putInt("useType", 1);
                EvriRexRouter.startModuleForResult(OrderListDetailActivity.this, "/addressmanager/Manager/xrsmodule", null, REQUEST_CODE, bundle);
            }
        });
    }

    /**
     * Requests a share poster for this order's groupon, passing its open state and master flag; an
     * order without a groupon does nothing.
     */
    private void shareGrouponPost() {
        OrderDetailGrouponEntity grouponEntity = detailEntity.getGroupOn();
        if (grouponEntity != null) {
            CourseDetailGrouponInvitePager.requestSharePoster(null, grouponEntity.isOpenGroupon(), detailEntity.getOrderNum(), this, grouponEntity.isMaster());
        }
    }

    /**
     * Returns {type, course ids, card ids} for tracking. Type is card when the first product has
     * type 230 and course otherwise; all product ids go comma-joined into the matching slot, and
     * the other slot stays empty. With no detail all three entries are null, and with no products
     * all three are empty strings. For example, course products 3 and 7 give {course, 3,7, empty}.
     */
    public String[] getUmsParam() {
        String[] params = new String[3];
        if (detailEntity == null) {
            return params;
        }
        StringBuilder courseType = new StringBuilder();
        StringBuilder curseIds = new StringBuilder();
        StringBuilder cardId = new StringBuilder();
        List<OrderProductEntity> productBeanList = detailEntity.getProductInfoList();
        //可能会有多个课程
        if (XesEmptyUtils.isNotEmpty(productBeanList)) {
            // Only the first product's type decides, so the whole list is reported under that one
            // type.
            if (productBeanList.get(0).getProductType() == 230) {
                courseType.append("card");
                for (int i = 0; i < productBeanList.size(); i++) {
                    if (i != 0) cardId.append(",");
                    cardId.append(productBeanList.get(i).getProductId());
                }
            } else {
                courseType.append("course");
                for (int i = 0; i < productBeanList.size(); i++) {
                    if (i != 0) curseIds.append(",");
                    curseIds.append(productBeanList.get(i).getProductId());
                }
            }
        }
        params[0] = courseType.toString();
        params[1] = curseIds.toString();
        params[2] = cardId.toString();
        return params;
    }

    /**
     * Rebuilds sbCourses as comma-joined product ids without a trailing comma, for example 12,34;
     * it stays empty when there are no products.
     */
    private void getCourseIds() {
        sbCourses = new StringBuffer();
        if (detailEntity.getProductInfoList() != null && detailEntity.getProductInfoList().size() > 0) {
            for (int i = 0; i < detailEntity.getProductInfoList().size(); i++) {
                if (i < detailEntity.getProductInfoList().size() - 1) {
                    sbCourses.append(detailEntity.getProductInfoList().get(i).getProductId() + ",");
                } else {
                    sbCourses.append(detailEntity.getProductInfoList().get(i).getProductId());
                }
            }
        }
    }

    /**
     * Address results go to setAddressInfo whatever the result code, and a null data intent makes
     * that call do nothing. Drop-course results reload the page and show a toast only when the
     * result code is 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            setAddressInfo(data);
        } else if (requestCode == REQUEST_CODE_DROP_COURSE) {
            if (resultCode == 1) {
                initData();
                XesToastUtils.showToast("退费成功");
            }
        }
    }

    /*** 编辑地址信息 监听 **/
    private void setAddressInfo(Intent data) {
        // A non-null intent must carry extras, because getExtras is used without a check. The
        // address arrives as a JSON string under addressEntity and is parsed with fastjson; an
        // empty string shows no dialog.
        if (data != null) {
            String addressEntityJson = data.getExtras().getString("addressEntity");
            if (!TextUtils.isEmpty(addressEntityJson)) {
                mAddressEntity = JSON.parseObject(addressEntityJson, new TypeReference<AddressEntity>() {
                });
                setAlert();
            }
        }
    }

    /**
     * Asks the user to confirm the picked address, showing the recipient, formatted phone and full
     * address. Cancel drops the pending pick. Confirm posts a loading state, then adds an address
     * when the order still needs one and otherwise edits the existing one.
     */
    private void setAlert() {
        if (mAddressEntity == null) {
            return;
        }
        ConfirmAlertDialog alertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 5);
        SpannableStringBuilder addressInfo = new SpannableStringBuilder();
        addressInfo.append("收件人：").append(mAddressEntity.getName()).append(" ").append(XesStringUtils.getPhoneFormat(mAddressEntity.getPhone())).append("\n");
        addressInfo.append("地址：").append(mAddressEntity.getProvinceName()).append(mAddressEntity.getCityName()).append(mAddressEntity.getTownName()).append(mAddressEntity.getAddressDetail());
        alertDialog.initInfo("确认选择该地址？", "订单下所有待发货讲义将按修改后的地址配送：", addressInfo.toString());
        alertDialog.showDialog();
        if (loadEntity == null) {
            // The load entity is created once and reused for every later address request.
            loadEntity = new DataLoadEntity(mContext).setDataIsEmptyTip(R.string.study_no_order_form);
            loadEntity.setLoadingTip(R.string.loading_tip_default);
        }
        // 取消
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSendId = "";
                mAddressEntity = null;
            }
        });

        // 确定
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless an address is pending and the business object exists.
                if ((mAddressEntity != null) && (orderDetailBll != null)) {
                    orderDetailBll.postDataLoadEvent(loadEntity.beginLoading());
                    String orderId = detailEntity.getOrderNum();
                    if (detailEntity.isNeedAddress()) {
                        // Add path: on success, toasts the server message or a default, reloads
                        // the full detail, and posts OnOrderListRefreshEvent on EventBus.
                        orderDetailBll.addOrderAddressInfo(mAddressEntity.getAddressId(), orderId, detailEntity.getSourceType(), loadEntity, new AbstractBusinessDataCallBack() {

                            @Override
                            public void onDataSucess(Object... objData) {
                                // Falls back to the default text when the first result is not a
                                // String.
                                String msg = objData[0] instanceof String ? (String) objData[0] != null ? (String) objData[0] : "修改地址成功" : "修改地址成功";
                                XesToastUtils.showToast(mContext, msg);
                                if (orderDetailBll != null) {
                                    orderDetailBll.getOrderDetailData(orderNum, orderDetailCallBack);
                                }
                                EventBus.getDefault().post(new OrderListEvent.OnOrderListRefreshEvent());
                            }
                        });
                    } else {
                        // Edit path: updates the recipient views, inserts the returned entry at
                        // the head of the address history and refreshes that list without
                        // reloading the detail. mAddressEntity is cleared only after
                        // updateUserAddress has read it.
                        orderDetailBll.editOrderAddressInfo(mAddressEntity.getAddressId(), orderId, detailEntity.getSourceType(), loadEntity, new AbstractBusinessDataCallBack() {

                            @Override
                            public void onDataSucess(Object... objData) {
                                // 当地址有变化时，更新用户信息地址
                                updateUserAddress();
                                // Requires a non-null history list and an AddressAdjustEntity as
                                // the first result. Inserting into the same list lets
                                // setAddressInfo() keep its adapter and only notify it.
                                detailEntity.getLstAddress().add(0, (AddressAdjustEntity) objData[0]);
                                setAddressInfo();
                                mAddressEntity = null;
                                XesToastUtils.showToast(mContext, "修改地址成功");
                            }
                        });
                        // mSendId is cleared as soon as the edit request is sent, not when it
                        // completes.
                        mSendId = "";
                    }
                }
            }
        });
    }

    /**
     * Copies the pending address into the recipient views. mAddressEntity must be non-null, so
     * this must run before that field is cleared. The phone is shown as stored here, unlike the
     * formatted phone in the confirm dialog.
     */
    public void updateUserAddress() {

        tvUserName.setText(mAddressEntity.getName());
        tvUserPhone.setText(mAddressEntity.getPhone());
        tvAddressProvince.setText(mAddressEntity.getProvinceName() + " " + mAddressEntity.getCityName() + " " + mAddressEntity.getTownName());
        tvUserAddress.setText(mAddressEntity.getAddressDetail());
    }

    /**
     * 处理数据
     */
    private void initData() {
        // Content stays hidden until orderDetailCallBack shows it again on success.
        svOrderContent.setVisibility(View.GONE);
        // A new business object is created on every load, including loads from onNewIntent.
        orderDetailBll = new OrderDetailBll(this);
        // The orderNum extra is read first; parserJsonParams then replaces it with a non-empty
        // orderNumber from the JSON extra.
        orderNum = getIntent().getStringExtra("orderNum");
        parserJsonParams();
        logger.d("orderNum:" + orderNum);
        cardId = getIntent().getStringExtra("cardId");
        // The first load passes false as an extra flag; later reloads in this class use the
        // two-argument form.
        orderDetailBll.getOrderDetailData(orderNum, false, orderDetailCallBack);
        tvCustomerService.setVisibility(View.VISIBLE);
    }

    /**
     * Reads extrakey_jsonparam as a JSON object and takes its orderNumber. An absent or empty
     * extra, an empty orderNumber or malformed JSON leaves orderNum as initData read it, and parse
     * errors are only printed.
     */
    private void parserJsonParams() {
        Intent intent = getIntent();
        try {
            if (intent.hasExtra("extrakey_jsonparam")) {
                String jsonParam = intent.getStringExtra("extrakey_jsonparam");
                if (TextUtils.isEmpty(jsonParam)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(jsonParam);
                String orderNo = jsonObject.optString("orderNumber");
                if (!TextUtils.isEmpty(orderNo)) {
                    orderNum = orderNo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the element at index from a callback's arguments, or null when the array is null or
     * too short. The cast is unchecked, so a wrong type only fails where the caller assigns the
     * value, and a null assigned to a primitive throws when unboxed.
     */
    private <T> T convertObjIndex(Object[] arg, int index) {
        Object object = null;
        if (arg != null && arg.length > index) {
            try {
                object = arg[index];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (T) object;
    }

    /**
     * Turns detail flags into visibility for the bottom bar and each of its buttons. The bar shows
     * when any of modify address, see express, pay wait or a clickable operation is true. For
     * example, an order that is not pay-wait, with express and nothing else, shows the bar with
     * only the logistics button.
     */
    private void setPayOperations() {
        // Visibility uses isCanModifyAddr, while the click handler separately checks
        // getCanModifyAddr() == 1.
        boolean canModifyAddress = detailEntity.isCanModifyAddr();
        boolean showExpress = detailEntity.getSeeExpress() == 1;
        boolean isPayWait = detailEntity.isPayWait();
        OrderDetailEntity.OperationEntity operationEntity = detailEntity.getOperateInfo();
        boolean canOperate = operationEntity != null && operationEntity.isOpClickAble();
        boolean isNeedAddress = detailEntity.isNeedAddress();
        if (canModifyAddress || showExpress || isPayWait || canOperate) {
            vOrderOpMain.setVisibility(View.VISIBLE);
        } else {
            vOrderOpMain.setVisibility(View.GONE);
        }

        // canOperate already requires isOpClickAble, so whenever the button is shown it is
        // enabled, with fixed white text on the red rounded background.
        if (canOperate) {
            tvPayOrder.setVisibility(View.VISIBLE);
            int tvBg = R.drawable.shape_corners_20_solid_e02727;
            int textColor = getResources().getColor(R.color.white);
            tvPayOrder.setText(operationEntity.getOperateText());
            tvPayOrder.setEnabled(operationEntity.isOpClickAble());
            tvPayOrder.setTextColor(textColor);
            tvPayOrder.setBackgroundResource(tvBg);
        } else {
            tvPayOrder.setVisibility(View.GONE);
        }
        if (canModifyAddress) {
            tvModifyAddress.setVisibility(View.VISIBLE);
        } else {
            tvModifyAddress.setVisibility(View.GONE);
        }
        // The no-address row follows isNeedAddress alone and does not depend on the bottom bar.
        if (isNeedAddress) {
            rlNoAddressInfo.setVisibility(View.VISIBLE);
        } else {
            rlNoAddressInfo.setVisibility(View.GONE);
        }
        if (showExpress) {
            tvExpressSearch.setVisibility(View.VISIBLE);
        } else {
            tvExpressSearch.setVisibility(View.GONE);
        }
        if (isPayWait) {
            tvOrderCancel.setVisibility(View.VISIBLE);
        } else {
            tvOrderCancel.setVisibility(View.GONE);
        }
    }

    /**
     * 填充数据
     */
    private void fillData() {
        // Sections are filled top to bottom, and each setter reads detailEntity directly, so it
        // must be set first, as orderDetailCallBack does. getCourseIds runs last.
        setOrderStatus();
        setExpressPromise();
        setUserAddress();
        setCourseInfo();
        setGroupon();
        setPrice();
        setOrderBase();
        setPayOperations();
        getCourseIds();
    }

    /**
     * Pay status below 3 or equal to 6 gets the to-be-paid icon, exactly 3 gets the paid icon, and
     * any other value gets the cancelled icon.
     */
    private void setOrderStatus() {
        // 订单状态
        tvOrderStatus.setText(detailEntity.getStatusDes());
        if ((detailEntity.getPayStatus() < 3) || (detailEntity.getPayStatus() == 6)) {
            tvOrderStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_tobepaid, 0, 0, 0);
        } else {
            if (detailEntity.getPayStatus() == 3) {
                tvOrderStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_paymented, 0, 0, 0);
            } else {
                tvOrderStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_cancelled, 0, 0, 0);
            }
        }

        // An empty hint is hidden as INVISIBLE, not GONE, so its space stays in the layout.
        if (TextUtils.isEmpty(detailEntity.getOrderHint())) {
            tvOrderAutoCancelTitle.setVisibility(View.INVISIBLE);
        } else {
            tvOrderAutoCancelTitle.setText(detailEntity.getOrderHint());
            tvOrderAutoCancelTitle.setVisibility(View.VISIBLE);
        }
        // The header picture is the status bar height plus 125dp tall; the status block is padded
        // by the status bar height on top and by 50dp below. Pay status 4, 5 or 7 picks the second
        // picture.
        ivHeaderBg.getLayoutParams().height = XesBarUtils.getStatusBarHeight(this) + XesDensityUtils.dp2px(125);
        statusLayout.setPadding(0, XesBarUtils.getStatusBarHeight(this), 0, XesDensityUtils.dp2px(50));
        if (detailEntity.getPayStatus() == 4 || detailEntity.getPayStatus() == 5 || detailEntity.getPayStatus() == 7) {
            //已关闭 已退款
            ivHeaderBg.setImageResource(R.drawable.bg_order_detail_header_pic2);
        } else {
            //待支付 已支付
            ivHeaderBg.setImageResource(R.drawable.bg_order_detail_header_pic1);
        }
    }

    /**
     * Writes the order number and creation time; the pay type row is hidden when the pay type name
     * is empty.
     */
    private void setOrderBase() {
        // 订单信息
        tvOrderId.setText(detailEntity.getOrderNum());
        tvOrderTime.setText(detailEntity.getCreateTime());
        if (TextUtils.isEmpty(detailEntity.getPayTypeName())) {
            rlOrderListDetailPayType.setVisibility(View.GONE);
        } else {
            tvPayType.setText(detailEntity.getPayTypeName());
            rlOrderListDetailPayType.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The history list and the expand button appear only when the list is non-empty. Called from
     * setUserAddress on each load and after a successful address edit.
     */
    private void setAddressInfo() {
        List<AddressAdjustEntity> addressAdjustEntities = detailEntity.getLstAddress();
        if (addressAdjustEntities == null || addressAdjustEntities.isEmpty()) {
            tvExpandAddress.setVisibility(View.GONE);
        } else {
            // The adapter is created around each new list it sees. Later calls with the same list
            // only notify it, which picks up changes made to that list in place. Each item
            // receives the list size as it is when that item is created.
            if (mAddressAdapter == null || mAddressAdapterList != addressAdjustEntities) {
                mAddressAdapterList = addressAdjustEntities;
                mAddressAdapter = new CommonAdapter<AddressAdjustEntity>(addressAdjustEntities) {
                    @Override
                    public AdapterItemInterface<AddressAdjustEntity> getItemView(Object type) {
                        return new OrderDetailAddressItem(addressAdjustEntities.size());
                    }
                };
                llAdressList.setAdapter(mAddressAdapter);
            } else {
                mAddressAdapter.notifyDataSetChanged();
            }
            tvExpandAddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 拼团所有信息，包括进度，时间，人数等
     **/
    private void setGroupon() {
        // A pager is built only when there is a groupon, at least one product, and the groupon is
        // not open. It receives the first product's id, a count and type of 1, and the order
        // number, which is written into the groupon first.
        OrderDetailGrouponEntity groupon = detailEntity.getGroupOn();
        if (groupon != null) {
            List<OrderProductEntity> productEntities = detailEntity.getProductInfoList();
            if (productEntities != null && !productEntities.isEmpty()) {
                OrderDetailGrouponEntity grouponEntity = detailEntity.getGroupOn();
                if (grouponEntity != null && !grouponEntity.isGroupOpen()) {
                    grouponEntity.setOrderNum(detailEntity.getOrderNum());
                    String productId = String.valueOf(productEntities.get(0).getProductId());
                    String shopCount = String.valueOf(1);
                    String productType = String.valueOf(1);
                    // Old views are removed and the old pager is freed before the new one is
                    // attached, because fillData runs again on every reload.
                    llGrouponContainer.removeAllViews();
                    if (grouponpager != null) {
                        grouponpager.freePager();
                    }
                    grouponpager = new CourseDetailGrouponInviteNewPager(this, grouponEntity, productId, shopCount, productType, 2);
                    llGrouponContainer.addView(grouponpager.getRootView());
                    llGrouponContainer.setVisibility(View.VISIBLE);
                    mShowGroupOn = true;
                }
            }
        }
        // With a groupon shown, the header picture and status row are hidden, and the title bar is
        // drawn fully opaque with the dark icon set and the title visible; the scroll listener
        // then leaves it alone.
        if (mShowGroupOn) {
            vStatusLayoutIn.getLayoutParams().height = DensityUtil.dip2px(44);
            ivHeaderBg.setVisibility(View.GONE);
            llHeaderStatus.setVisibility(View.GONE);
            //白色, 消息＋
            ibTitleBarBack.setImageResource(R.drawable.cy_bars_bock_icon_normal);
            tvCustomerService.setImageResource(R.drawable.ic_xesmall_title_customer_service_black);
            ibTitleBarBack.setAlpha(1.0f);
            tvCustomerService.setAlpha(1.0f);
            tvTitleBarContent.setAlpha(1f);
            titleBarLayout.getBackground().setAlpha(255);

            XesBarUtils.setLightStatusBar(OrderListDetailActivity.this, true);

        } else {
            vStatusLayoutIn.getLayoutParams().height = DensityUtil.dip2px(56);
        }
    }

    /**
     * 价格信息
     **/
    private void setPrice() {
        // The price pager is rebuilt from the whole detail on every fill, after the previous one
        // is removed.
        flPricePagerContainer.removeAllViews();
        OrderDetailPricePager pricePager = new OrderDetailPricePager(this, detailEntity);
        flPricePagerContainer.addView(pricePager.getRootView());
    }

    /**
     * Only the first send info is shown: province, city and county joined with spaces on one line
     * and the street address on another. The call at the end refreshes the address history whether
     * or not a send info exists.
     */
    private void setUserAddress() {
        String userAddress;
        if (detailEntity.getSendInfos() != null && detailEntity.getSendInfos().size() > 0) {
            SendInfo sendInfo = detailEntity.getSendInfos().get(0);
            vAddressInfoMain.setVisibility(View.VISIBLE);
            String userPhone = sendInfo.getRecipientPhone();
            tvUserName.setText(sendInfo.getRecipientName());
            tvUserPhone.setText(userPhone);
            userAddress = sendInfo.getProvinceName() + " " + sendInfo.getCityName() + " " + sendInfo.getCountyName();
            tvAddressProvince.setText(userAddress);
            userAddress = sendInfo.getRecipientAdds();
            tvUserAddress.setText(userAddress);
        } else {
            vAddressInfoMain.setVisibility(View.GONE);
        }
        setAddressInfo();
    }

    /**
     * The logistics row is shown only when the promise text is present; description text alone
     * does not show it. For example, a description with an empty promise leaves the row hidden.
     */
    private void setExpressPromise() {
        OrderDetailEntity.PromiseInfo promiseInfo = detailEntity.getPromiseInfo();
        if (promiseInfo != null) {
            String expressDesc = promiseInfo.getExpressDesc();
            String expressPromise = promiseInfo.getPromise();
            int expressFlg = 0;
            if (!TextUtils.isEmpty(expressDesc)) {
                tvLogisticsPackageStatusDesc.setText(expressDesc);
                tvLogisticsPackageStatusDesc.setVisibility(View.VISIBLE);
            } else {
                tvLogisticsPackageStatusDesc.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(expressPromise)) {
                expressFlg++;
                tvLogisticsPackageStatusSign.setText(expressPromise);
                tvLogisticsPackageStatusSign.setVisibility(View.VISIBLE);
            } else {
                tvLogisticsPackageStatusSign.setVisibility(View.GONE);
            }
            vLogisticsPackageStatusInfo.setVisibility(expressFlg > 0 ? View.VISIBLE : View.GONE);
        } else {
            vLogisticsPackageStatusInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 课程信息
     */
    private void setCourseInfo() {
        // With no products, no new adapter is set and the previous rows stay. Each row receives
        // the whole detail and the shared refund listener.
        List<OrderProductEntity> productEntities = detailEntity.getProductInfoList();
        if (XesEmptyUtils.size(productEntities) > 0) {
            CommonAdapter orderCourseAdapter = new CommonAdapter<OrderProductEntity>(productEntities) {
                @Override
                public AdapterItemInterface getItemView(Object type) {
                    OrderListDetailProductItem item = new OrderListDetailProductItem(OrderListDetailActivity.this, detailEntity);
                    item.setOrderOpListener(iOrderOpListener);
                    return item;
                }
            };

            // Adapter errors are printed and swallowed here, so the setters after this one in
            // fillData still run.
            try {
                agvOrderCourseContent.setAdapter(orderCourseAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消订单
     **/
    AbstractBusinessDataCallBack cancelOrderDetailCallBack = new AbstractBusinessDataCallBack() {

        // After a cancel succeeds, the detail is reloaded and RESULT_CODE is set with isRefresh
        // true, so a caller that started this screen for a result learns that the order changed.
        @Override
        public void onDataSucess(Object... objData) {
            orderDetailBll.getOrderDetailData(orderNum, orderDetailCallBack);
            Intent intent = new Intent();
            intent.putExtra("isRefresh", true);
            OrderListDetailActivity.this.setResult(RESULT_CODE, intent);
        }
    };

    /**
     * Starts the screen with only the order number.
     */
    public static void intentTo(Context context, String ordernNumber) {
        Intent intent = new Intent(context, OrderListDetailActivity.class);
        intent.putExtra("orderNum", ordernNumber);
        context.startActivity(intent);
    }

    /**
     * Adds ver only when it is non-empty.
     */
    public static void intentTo(Context context, String ordernNumber, String ver) {
        Intent intent = new Intent(context, OrderListDetailActivity.class);
        intent.putExtra("orderNum", ordernNumber);
        if (!TextUtils.isEmpty(ver)) {
            intent.putExtra("ver", ver);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the screen for a result, so RESULT_CODE from a successful cancel reaches the caller's
     * onActivityResult under requestCode.
     */
    public static void intentToForResult(Activity activity, String orderNum, int requestCode) {
        Intent intent = new Intent(activity, OrderListDetailActivity.class);
        intent.putExtra("orderNum", orderNum);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Also passes cardId, which initData stores in the cardId field on every load.
     */
    public static void intentToForResult(Activity activity, String orderNum, String cardId, int requestCode) {
        Intent intent = new Intent(activity, OrderListDetailActivity.class);
        intent.putExtra("orderNum", orderNum);
        intent.putExtra("cardId", cardId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Unregisters from EventBus and frees the groupon pager so neither outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (grouponpager != null) {
            grouponpager.freePager();
            grouponpager = null;
        }
    }
    /**
     * Set from the cardId extra on each initData.
     */
    private String cardId;
    /**
     * Runs on the main thread. It replaces only the status text with the groupon-ended or
     * groupon-failed string and leaves the icon, header and buttons as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void grouponFailEvent(OrderDetailEvent.GrouponFailEvent event) {
        if (tvOrderStatus != null) {
            if (event.isGrouponEnd()) {
                tvOrderStatus.setText(getString(R.string.xesmall_groupon_status_end));
            } else {
                tvOrderStatus.setText(getString(R.string.xesmall_groupon_fail_sim));
            }
        }
    }
}
