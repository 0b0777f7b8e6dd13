/*
 * Binds one product row of the order detail list, showing either a coupon card or a course card
 * with its teachers, gifts, status badges and action buttons. The adapter must call initViews
 * before bindListener, because the listeners are attached to view fields that initViews resolves.
 * updateViews then stores the current product in courseDetailEntity. Every click handler reads
 * that shared field, so it acts on whichever product the row showed last. Refund, cancel-refund
 * and change-course clicks either call the host through IOrderOpListener, open another screen, or
 * show an explanatory dialog. The dialog is chosen by the order type and by flags read from
 * ShareDataManager.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.item;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.DropCourseActivity;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseCardNewWelfarePager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.OrderListDetailActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.detail.RefundDetailActivity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderChooseServiceEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductGiveawayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SubjectUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description ：课程列表数据
 */

public class OrderListDetailProductItem implements AdapterItemInterface<OrderProductEntity> {
    /**
     * Host activity, used for resources, dialogs and navigation; the reselect button finishes it
     * for non-230 products.
     */
    private Activity mActivity;
    /**
     * Row root assigned in initViews; its click opens course detail unless the order type is "13".
     */
    private View mRootView;

    private RelativeLayout rlCourse;
    private TextView tvCourseName;
    private LinearLayout llWelfareContent;
    private TextView tvCoursePrice;
    private TextView tvTime;
    private LinearLayout llWelfareList;
    private ImageView ivHasReturn;
    private TextView tvTeacher;
    private TextView tvChangeCourse;
    private TextView tvReturnCourse;
    private TextView tvReturnCheckCourse;
    private TextView tvReSelectCourse;
    private View vOperateLayout;
    private TextView tvHasChanged;
    private TextView tvGoStudy;
    private DataLoadEntity dataLoadEntity;
    /**
     * Order given to the constructor; its order type selects the dialog branches and its product
     * list feeds getUmsParam.
     */
    private OrderDetailEntity mOrderDetailEntity;
    /**
     * Product from the latest updateViews call; all handlers in bindListener read it at click time
     * rather than capturing it at bind time.
     */
    private OrderProductEntity courseDetailEntity;
    private OrderChooseServiceEntity orderChooseServiceEntity;

    /**
     * Optional host callback; the refund handlers skip it when it is null instead of failing.
     */
    private IOrderOpListener orderOpListener;

    //优惠券相关变量
    private ConstraintLayout expandCouponLayout;
    /**
     * Coupon views are looked up inside expandCouponLayout in initViews and are filled only by
     * showCoupon.
     */
    private TextView tvCouponOrignValue;
    private TextView tvThreshold;
    private TextView tvDiscountValue;

    private TextView tvCount;
    private TextView tvProductName;
    private TextView tvValiddesc;
    private View vDividerLine;
    private View vTopLine;


    /**
     * Cached from the order in the constructor and used as the order identifier in bury events and
     * refund screens.
     */
    private String orderNum;

    public IOrderOpListener getOrderOpListener() {
        return orderOpListener;
    }

    public void setOrderOpListener(IOrderOpListener orderOpListener) {
        this.orderOpListener = orderOpListener;
    }

    /**
     * The order must be non-null here, since its number is read at once; later code relies on
     * orderNum instead of re-reading it.
     */
    public OrderListDetailProductItem(Activity activity, OrderDetailEntity mOrderDetailEntity) {
        this.mActivity = activity;
        this.mOrderDetailEntity = mOrderDetailEntity;
        orderNum = mOrderDetailEntity.getOrderNum();
    }

    @Override
    public int getLayoutResId() {
        // The layout holds both the course block (rl_course) and the coupon block
        // (csl_expand_coupon); updateViews shows exactly one of them.
        return R.layout.item_course_order_list_detail;
    }

    @Override
    public void initViews(View rootView) {
        // Must run before bindListener, which dereferences every field set here, including
        // mRootView.
        mRootView = rootView;
        rlCourse = rootView.findViewById(R.id.rl_course);
        tvCourseName = rootView.findViewById(R.id.tv_item_order_list_course_name);
        llWelfareContent = rootView.findViewById(R.id.rl_item_order_list_course_service_content);
        tvCoursePrice = rootView.findViewById(R.id.tv_item_order_list_course_price);
        tvTime = rootView.findViewById(R.id.tv_item_order_list_course_time);
        llWelfareList = rootView.findViewById(R.id.ll_course_item_welfare_list);
        ivHasReturn = rootView.findViewById(R.id.iv_order_course_item_has_return);
        tvTeacher = rootView.findViewById(R.id.tv_item_order_list_course_teacher_count);
        tvChangeCourse = rootView.findViewById(R.id.tv_item_order_list_course_change_course);
        tvReturnCourse = rootView.findViewById(R.id.tv_item_order_list_course_return);
        tvReturnCheckCourse = rootView.findViewById(R.id.tv_item_order_list_course_return_check);
        tvReSelectCourse = rootView.findViewById(R.id.tv_item_order_list_course_reselect);
        vOperateLayout = rootView.findViewById(R.id.ll_item_order_detail_operate);
        vDividerLine = rootView.findViewById(R.id.view_divider_course_order_list_detail_xesmal);
        tvHasChanged = rootView.findViewById(R.id.tv_item_order_list_course_changed);
        tvGoStudy = rootView.findViewById(R.id.tv_item_order_list_course_go_study);
        // Resolved first because the seven coupon child views below are searched within it, not
        // within rootView.
        expandCouponLayout = rootView.findViewById(R.id.csl_expand_coupon);
        tvCouponOrignValue = this.expandCouponLayout.findViewById(R.id.tv_coupon_orign_value);
        tvThreshold = this.expandCouponLayout.findViewById(R.id.tv_threshold);
        tvDiscountValue = this.expandCouponLayout.findViewById(R.id.tv_coupon_discount);
        tvCount = this.expandCouponLayout.findViewById(R.id.tv_count);
        tvProductName = this.expandCouponLayout.findViewById(R.id.tv_product_name);
        tvValiddesc = this.expandCouponLayout.findViewById(R.id.tv_validdesc);
        vTopLine = this.expandCouponLayout.findViewById(R.id.v_top_line);

    }

    @Override
    public void bindListener() {
        // With a buy-gift detail, opens the welfare pager anchored on the clicked view and reports
        // a show event; otherwise only the click is tracked.
        llWelfareContent.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (courseDetailEntity.getBuyGiftDetail() != null) {
                    new CourseCardNewWelfarePager(mActivity, courseDetailEntity.getBuyGiftDetail()).show(view);
                    // getUmsParam rebuilds its array on every call, so these four reads give the
                    // order number, "card" or "course", the joined course ids and the joined card
                    // ids.
                    XrsBury.showBury(mActivity.getResources().getString(R.string.me_show_05_09_001), getUmsParam()[0], getUmsParam()[1], getUmsParam()[2], getUmsParam()[3]);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Delegates to checkIsCanChange, which reports the click and then either shows a dialog or
        // opens the change link.
        tvChangeCourse.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                checkIsCanChange();
            }
        });

        tvReturnCourse.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // The explanatory dialog replaces the whole refund flow only when the
                // "DJGOrderCanDrop" value equals "false", which is also the fallback passed in,
                // and the order type is "30". For example, a type "30" order with the flag "false"
                // always lands in showReturnCourseDialog.
                boolean isShowDjg = TextUtils.equals(ShareDataManager.getInstance().getString("DJGOrderCanDrop", "false", 2), "false") && TextUtils.equals(mOrderDetailEntity.getOrderType(), "30");

                if (isShowDjg) {
                    showReturnCourseDialog();
                } else {
                    // Cancel-refund path: a confirm dialog whose verify button calls cancelRefund
                    // with the student product id and the product type as strings.
                    if (courseDetailEntity.enableReturnCancel()) {
                        final String stuProductId = String.valueOf(courseDetailEntity.getStuProductId());
                        // Slot 2 of getUmsParam is the comma-joined ids of every course in the
                        // order, not just this product, and it is empty for card orders.
                        final String productId = getUmsParam()[2];
                        final String productType = String.valueOf(courseDetailEntity.getProductType());
                        String refundProductMsg = courseDetailEntity.getRefundProductMsg();
                        BuryUtil.click(R.string.me_click_05_09_020,
                                orderNum,
                                CourseTypeConvert.getProductTypeNameByProductType(productType),
                                productId, productId, refundProductMsg);
                        // Each dialog button reports its own event with "cancel" or "define" as
                        // the last field; only verify reaches the listener.
                        ConfirmAlertDialog mCourseConfirmAlertDialog = new ConfirmAlertDialog(mActivity, (Application) BaseApplication.getContext(), false, 1);
                        mCourseConfirmAlertDialog.setCancelShowText("取消");
                        mCourseConfirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View view) {
                                BuryUtil.click(R.string.me_click_05_09_021, orderNum,
                                        CourseTypeConvert.getProductTypeNameByProductType(productType),
                                        productId, productId, "cancel");
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                        mCourseConfirmAlertDialog.setVerifyShowText("确定").setVerifyBtnListener(new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View view) {
                                BuryUtil.click(R.string.me_click_05_09_021, orderNum,
                                        CourseTypeConvert.getProductTypeNameByProductType(productType),
                                        productId, productId, "define");
                                if (orderOpListener != null) {
                                    orderOpListener.cancelRefund(stuProductId, productType);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                        // Composite products get a warning that cancelling also cancels the
                        // refunds of the other courses in the combination.
                        mCourseConfirmAlertDialog.initInfo(courseDetailEntity.isRefundProductTypeCompose() ?
                                "该课程为组合课程，取消退课后该组合其他课程也会全部取消退课" : "确定取消退课吗");
                        mCourseConfirmAlertDialog.showDialog();
                    } else {
                        // Product type 100 goes through the host's checkRefund, which also
                        // receives enableReturnRefund; any other type opens DropCourseActivity
                        // directly with the student product id.
                        if (courseDetailEntity.getProductType() == 100) {

                            String productId = String.valueOf(courseDetailEntity.getProductId());
                            XrsBury.clickBury(mActivity.getResources().getString(R.string.me_click_05_09_005), orderNum, getUmsParam()[1], getUmsParam()[2], getUmsParam()[3]);
                            XrsBury.clickBury(mActivity.getResources().getString(R.string.mall_click_05_14_003), orderNum, productId);
                            if (orderOpListener != null) {
                                // These ids come from this product alone, unlike productId at the
                                // cancel branch, which is order-wide.
                                String stuProductId = String.valueOf(courseDetailEntity.getStuProductId());
                                String productId1 = String.valueOf(courseDetailEntity.getProductId());
                                int productType = courseDetailEntity.getProductType();
                                orderOpListener.checkRefund(stuProductId, productId1, productType,
                                        orderNum, courseDetailEntity.enableReturnRefund());
                            }
                        } else {
                            //跳转退课
                            DropCourseActivity.openDropCourseActivity(mActivity, String.valueOf(courseDetailEntity.getStuProductId()), courseDetailEntity.getProductType(), orderNum);
                        }

                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        tvReturnCheckCourse.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The refund detail screen gets refund type "2" when the status is 1 and "1"
                // otherwise; for example, status 3 passes "1". The bury event id depends only on
                // whether the status is 3.
                String stuProductId = String.valueOf(courseDetailEntity.getStuProductId());
                int productStatus = courseDetailEntity.getProductStatus();
                String productId = courseDetailEntity.getProductId() + "";
                int refundType = productStatus == 1 ? 2 : 1;
                RefundDetailActivity.start(mActivity, stuProductId, refundType + "", orderNum, productId);
                if (productStatus == 3) {
                    BuryUtil.click(R.string.click_05_09_032,
                            orderNum,
                            productId);
                } else {
                    BuryUtil.click(R.string.click_05_09_033,
                            orderNum,
                            productId);
                }
            }
        });

        tvReSelectCourse.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // Type 230 opens its href in the browser; other types open the home activity on
                // its select-course tab through reflection by class name, then finish the hosting
                // activity.
                if (courseDetailEntity.getProductType() == 230) {
                    OtherModuleEnter.startBrowser((Activity) view.getContext(), courseDetailEntity.getProductHref());
                } else {
                    String homeActivity = "com.evrirex.parentsmeeting.module.home.HomeActivity";
                    ReflexCenter.invokeMethodWithParams(homeActivity, "openHomeActivity",
                            new Class[]{Context.class, String.class},
                            new Object[]{mActivity, ReflexCenter.getStaticStringField(homeActivity, "TAB_TAG_SEL_COURSE")});
                    mActivity.finish();
                }
                BuryUtil.click(R.string.xesmall_click_05_09_014, mOrderDetailEntity.getOrderNum(), courseDetailEntity.getProductId());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        tvGoStudy.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The study-center scheme string is handed to StartPath as-is.
                StartPath.start(mActivity, courseDetailEntity.getStudyCenterScheme());
            }
        });

        mRootView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if ("13".equals(mOrderDetailEntity.getOrderType())) {
                    // 该类型订单不跳转课程详情
                } else {
                    // Passes the product id with two empty strings and this screen's simple class
                    // name as the source tag.
                    CourseDetailMallActivity.intentTo(mActivity,
                            String.valueOf(courseDetailEntity.getProductId()), "", "", OrderListDetailActivity.class.getSimpleName());
                    BuryUtil.click(R.string.xesmall_click_05_09_015, mOrderDetailEntity.getOrderNum(), courseDetailEntity.getProductId());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Reports the click before gating, so the event fires even when only the dialog appears. The
     * gate mirrors the refund one: an order of type "30" with "DJGOrderCanChangeCourse" equal to
     * "false" shows the dialog, and any other case opens changeHref.
     */
    private void checkIsCanChange() {
        XrsBury.clickBury(mActivity.getResources().getString(R.string.mall_click_05_09_011), orderNum, "course", courseDetailEntity.getProductId() + "", "");
        String string = ShareDataManager.getInstance().getString("DJGOrderCanChangeCourse", "false", 2);
        boolean orderPattern = TextUtils.equals(mOrderDetailEntity.getOrderType(), "30") && TextUtils.equals(string, "false");
        if (orderPattern) {
            showChangeCourseDialog();
        } else {
            StartPath.start(mActivity, courseDetailEntity.getChangeHref());
        }
    }

    private void showChangeCourseDialog() {
        // An empty or malformed config string makes the JSONObject constructor throw; the
        // exception is caught, so all three values stay empty and the built-in defaults are used.
        // Missing keys also give empty strings through optString.
        String string = ShareDataManager.getInstance().getString("DJGConfigInfo", "", 2);
        String changeCourseHintTitle = "";
        String changeCourseHintDesc = "";
        String changeCourseHelpUrl = "";
        try {
            JSONObject json = new JSONObject(string);
            changeCourseHintTitle = json.optString("changeCourseHintTitle");
            changeCourseHintDesc = json.optString("changeCourseHintDesc");
            changeCourseHelpUrl = json.optString("changeCourseHelpUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ConfirmAlertDialog mCourseConfirmAlertDialog = new ConfirmAlertDialog(mActivity, ContextManager.getApplication(), false, 8);
        mCourseConfirmAlertDialog.initInfo(TextUtils.isEmpty(changeCourseHintTitle) ? "调课说明" : changeCourseHintTitle, TextUtils.isEmpty(changeCourseHintDesc) ? "家长您好，由于正在与全国校外教育培训监管与服务平台进行对接，系统暂不支持自助调课操作，如有调课需求请联系在线客服。" : changeCourseHintDesc, "");
        mCourseConfirmAlertDialog.setVerifyShowText("在线客服");
        mCourseConfirmAlertDialog.showDialog();

        // When the config has no help URL, a fixed customer-service address is used instead; the
        // verify button opens it in the Browser module.
        String finalJumpUrl = TextUtils.isEmpty(changeCourseHelpUrl) ? "https://customer-service.example/client?k=YOUR_SERVICE_APP_KEY&wp=1&robotShuntSwitch=0&shuntId=0&language=zh-cn" : changeCourseHelpUrl;
        mCourseConfirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // finalJumpUrl exists because changeCourseHelpUrl is reassigned inside the try
                // block, which keeps it from being captured by the anonymous listener.
                bundle.putString("url", finalJumpUrl);
                EvriRexRouter.startModule(mActivity, "/module/Browser", bundle);

                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });


    }

    /**
     * Parses the same config as showChangeCourseDialog but with the drop-course keys. No URL
     * fallback applies here, so an empty "JumpDJGUrl" passes through and showTurnOutTipDialog
     * falls back to an app-market search.
     */
    private void showReturnCourseDialog() {
        String string = ShareDataManager.getInstance().getString("DJGConfigInfo", "", 2);
        String dropCourseHintTitle = "";
        String dropCourseHintDesc = "";
        String jumpDJGUrl = "";
        try {
            JSONObject json = new JSONObject(string);
            dropCourseHintTitle = json.optString("dropCourseHintTitle");
            dropCourseHintDesc = json.optString("dropCourseHintDesc");
            jumpDJGUrl = json.optString("JumpDJGUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ConfirmAlertDialog mCourseConfirmAlertDialog = new ConfirmAlertDialog(mActivity, ContextManager.getApplication(), false, 8);
        mCourseConfirmAlertDialog.initInfo(TextUtils.isEmpty(dropCourseHintTitle) ? "退费说明" : dropCourseHintTitle, TextUtils.isEmpty(dropCourseHintDesc) ? "家长您好，课程订单的退费申请需在校外培训家长端APP操作，我们会及时处理您的相关申请。如有疑问可联系在线客服。" : dropCourseHintDesc, "");
        mCourseConfirmAlertDialog.setVerifyShowText("校外培训家长端");
        mCourseConfirmAlertDialog.showDialog();

        // A final copy is needed for capture, since jumpDJGUrl is assigned twice.
        String finalJumpUrl = jumpDJGUrl;
        mCourseConfirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                showTurnOutTipDialog(finalJumpUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * 跳转外部页面或应用商店前的提示弹窗
     */
    private void showTurnOutTipDialog(final String jumpUrl) {
        // The dialog is shown on the topmost activity reported by ActivityManager, while the
        // navigation below still starts from mActivity.
        Activity topActivity = ActivityManager.getInstance().getTopActivity(true);
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(topActivity, ContextManager.getApplication(), false, 6);
        confirmAlertDialog.initInfo("", "希望学想要跳转应用商店");
        confirmAlertDialog.showDialog();
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // A non-empty URL opens the Browser module and returns early. Otherwise a market
                // search intent is tried, and any launch failure, such as no app handling market
                // links, is caught and printed. Both paths record the click.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", jumpUrl);
                    EvriRexRouter.startModule(mActivity, "/module/Browser", bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://search?q=校外培训家长端"));
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void updateViews(OrderProductEntity model, int position, Object object) {
        // The product is stored before choosing a layout so that later clicks see it. A non-null
        // expand coupon selects the coupon block, and the two blocks are always toggled as a pair.
        courseDetailEntity = model;
        if (model.getExpandCoupon() != null) {
            showCoupon(model);
            rlCourse.setVisibility(View.GONE);
            expandCouponLayout.setVisibility(View.VISIBLE);
        } else {
            showCourse(model);
            rlCourse.setVisibility(View.VISIBLE);
            expandCouponLayout.setVisibility(View.GONE);
        }

    }

    private void showCoupon(OrderProductEntity model) {
        vTopLine.setVisibility(View.GONE);
        // Prefixes the promotion price with ¥, so "99" shows as "¥99".
        this.tvCouponOrignValue.setText(String.format("¥%s", model.getPromPrice()));
        this.tvThreshold.setText(model.getExpandCoupon().threshold);
        this.tvProductName.setText(model.getProductName());

        int productNum = model.getProductNum();
        // The count is shown only above 1: 3 gives "x3张", while 1 or 0 hides it.
        if (productNum > 1) {
            this.tvCount.setText(String.format("x%d张", productNum));
            this.tvCount.setVisibility(View.VISIBLE);
        } else {
            this.tvCount.setVisibility(View.GONE);
        }

        this.tvDiscountValue.setText(model.getExpandCoupon().discount);
        tvValiddesc.setText(model.getExpandCoupon().validTimeDesc);
    }

    private void showCourse(OrderProductEntity model) {
        // The time line hides only when both fields are empty. It shows showName, or totalSections
        // when showName is empty.
        if (TextUtils.isEmpty(model.getShowName()) && TextUtils.isEmpty(model.getTotalSections())) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(TextUtils.isEmpty(model.getShowName()) ? model.getTotalSections() : model.getShowName());
        }

        tvCoursePrice.setVisibility(View.VISIBLE);
        setProductName(model);
        // Gifts are joined as "name X num" with " · " between them; two gifts A×1 and B×2 give "A
        // X 1 · B X 2". The list is cleared first so that rebinding a reused row does not stack
        // welfare views.
        if (XesEmptyUtils.size(model.getGiveAwayInfos()) > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < XesEmptyUtils.size(model.getGiveAwayInfos()); i++) {
                OrderProductGiveawayEntity.GiveAwayInfoEntity giveAwayInfoEntity = model.getGiveAwayInfos().get(i);
                stringBuilder.append(giveAwayInfoEntity.getProductName() + " X " + giveAwayInfoEntity.getProductNum());
                if (i < model.getGiveAwayInfos().size() - 1) {
                    stringBuilder.append(" · ");
                }
            }
            llWelfareList.removeAllViews();
            View welfareView = getWelfareView(stringBuilder.toString(), model.getWelfareDesc());
            llWelfareList.addView(welfareView);
            llWelfareContent.setVisibility(View.VISIBLE);
        } else {
            llWelfareContent.setVisibility(View.GONE);
        }
        SpannableString sp = new SpannableString("¥" + model.getPromPrice());
        tvCoursePrice.setText(sp);
        setTeacher(model);

        // Status 1 and status 3 each show a badge and a grey status button, and any other status
        // hides both. Status 2 is handled separately below through tvHasChanged.
        int productStatus = model.getProductStatus();
        // 已退课的情况
        boolean isAlreadyReturn = productStatus == 1;
        // 退课审核中的情况
        boolean isRefundChecking = productStatus == 3;
        // 已调课
        boolean isChanged = productStatus == 2;
        if (isAlreadyReturn) {
            ivHasReturn.setImageResource(R.drawable.order_refund_pic);
            ivHasReturn.setVisibility(View.VISIBLE);
            tvReturnCheckCourse.setText("已退课");
            tvReturnCheckCourse.setVisibility(View.VISIBLE);
            tvReturnCheckCourse.setTextColor(getColor(R.color.COLOR_858C96));
            tvReturnCheckCourse.setBackgroundResource(R.drawable.shape_corners_14dp_solid_ffffff_stroke_858c96_1dp);

        } else if (isRefundChecking) {
            ivHasReturn.setImageResource(R.drawable.order_refund_checking_pic);
            ivHasReturn.setVisibility(View.VISIBLE);
            tvReturnCheckCourse.setVisibility(View.VISIBLE);
            tvReturnCheckCourse.setText("退课审核中");
            tvReturnCheckCourse.setTextColor(getColor(R.color.COLOR_858C96));
            tvReturnCheckCourse.setBackgroundResource(R.drawable.shape_corners_14dp_solid_ffffff_stroke_858c96_1dp);
        } else {
            ivHasReturn.setVisibility(View.GONE);
            tvReturnCheckCourse.setVisibility(View.GONE);
        }


        // Refund is checked before cancel, so a product with both flags true is labelled "退课".
        if (model.enableReturnRefund()) {
            tvReturnCourse.setVisibility(View.VISIBLE);
            tvReturnCourse.setText("退课");
            tvReturnCourse.setTextColor(getColor(R.color.COLOR_333333));
            tvReturnCourse.setBackgroundResource(R.drawable.shape_corners_14dp_solid_ffffff_stroke_858c96_1dp);
        } else if (model.enableReturnCancel()) {
            tvReturnCourse.setText("取消退课");
            tvReturnCourse.setVisibility(View.VISIBLE);
            tvReturnCourse.setTextColor(getColor(R.color.COLOR_FFFFFF));
            tvReturnCourse.setBackgroundResource(R.drawable.shape_corners_20_solid_e02727);
        } else {
            tvReturnCourse.setVisibility(View.GONE);
        }

        boolean showChange = model.isCanChange();
        tvChangeCourse.setVisibility(showChange ? View.VISIBLE : View.GONE);

        // A reSub of 1 or 2 shows the button; 2 labels it as re-buy, and every other value gets
        // the reselect label, which stays hidden unless the value is 1.
        boolean showReSelect = model.getReSub() == 1 || model.getReSub() == 2;
        tvReSelectCourse.setVisibility(showReSelect ? View.VISIBLE : View.GONE);

        if (model.getReSub() == 2) {
            tvReSelectCourse.setText("重新购买");
        } else {
            tvReSelectCourse.setText("重新选课");
        }

        // The operate row and the divider appear if change, isCanReturn, reselect or status 2
        // holds. This uses isCanReturn, not the enableReturnRefund or enableReturnCancel flags
        // that drive the return button above.
        boolean showOperateLayout = model.getProductStatus() == 2;
        boolean showOperate = showChange || (model.isCanReturn()) || showReSelect || showOperateLayout;
        vOperateLayout.setVisibility(showOperate ? View.VISIBLE : View.GONE);
        vDividerLine.setVisibility(showOperate ? View.VISIBLE : View.GONE);
        if (isChanged) {
            tvHasChanged.setText("课程已调换");
            tvHasChanged.setVisibility(View.VISIBLE);
            tvHasChanged.setTextColor(getColor(R.color.COLOR_E02727));
        } else {
            // INVISIBLE rather than GONE, so the label keeps its space in the layout.
            tvHasChanged.setVisibility(View.INVISIBLE);
        }
        boolean showGoStudyCenter = model.isCanStudyCenter();
        tvGoStudy.setVisibility(showGoStudyCenter ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns four slots: the order number, a kind string, joined course ids and joined card ids.
     * A null order yields four nulls. Only the first product's type picks "card" (type 230) or
     * "course", and every product id then goes into that one list. For example, ids 11 and 12 with
     * a first type other than 230 give {orderNum, "course", "11,12", ""}.
     */
    public String[] getUmsParam() {
        String[] umsParam = new String[4];
        if (mOrderDetailEntity == null) {
            return umsParam;
        }

        umsParam[0] = orderNum;

        StringBuilder productType1 = new StringBuilder();
        StringBuilder courseId = new StringBuilder();
        StringBuilder cardId = new StringBuilder();

        if (XesEmptyUtils.isNotEmpty(mOrderDetailEntity.getProductInfoList())) {
            if (mOrderDetailEntity.getProductInfoList().get(0).getProductType() == 230) {
                productType1.append("card");
                for (int i = 0; i < mOrderDetailEntity.getProductInfoList().size(); i++) {
                    if (i != 0) {
                        cardId.append(",");
                    }
                    cardId.append((mOrderDetailEntity.getProductInfoList().get(i).getProductId()));
                }
            } else {
                productType1.append("course");
                for (int i = 0; i < mOrderDetailEntity.getProductInfoList().size(); i++) {
                    if (i != 0) {
                        courseId.append(",");
                    }
                    courseId.append(mOrderDetailEntity.getProductInfoList().get(i).getProductId());
                }
            }
        }


        umsParam[1] = productType1.toString();
        umsParam[2] = courseId.toString();
        umsParam[3] = cardId.toString();


        return umsParam;
    }

    /**
     * Builds "授课:" plus the first teacher's name, adding "等" when there are more, then four spaces
     * and the same pattern for "外教:". The flag b tells SubjectUtil.subName whether both lists are
     * present. For example, two teachers and one foreign teacher give "授课:X等    外教:Y". The line is
     * hidden when both lists are empty.
     */
    private void setTeacher(OrderProductEntity model) {
        List<CourseMallTeacherEntity> teacherInfos = model.getTeacherInfos();
        List<CourseMallTeacherEntity> foreignTeacher = model.getForeignTeacher();

        //是否同时有授课老师和外教，决定名字截取方式
        boolean b = XesEmptyUtils.isNotEmpty(teacherInfos) && XesEmptyUtils.isNotEmpty(foreignTeacher);

        StringBuffer stringBuffer = new StringBuffer();
        if (null != teacherInfos && XesEmptyUtils.size(teacherInfos) > 0) {
            stringBuffer.append("授课:");
            stringBuffer.append(SubjectUtil.subName(teacherInfos.get(0).getTeacherName(), b));
            if (teacherInfos.size() > 1) {
                stringBuffer.append("等");
            }
        }

        if (null != foreignTeacher && XesEmptyUtils.size(foreignTeacher) > 0) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append("    ");
            }

            CourseMallTeacherEntity courseMallTeacherEntity = foreignTeacher.get(0);
            stringBuffer.append("外教:");
            stringBuffer.append(SubjectUtil.subName(courseMallTeacherEntity.getTeacherName(), b));
            if (foreignTeacher.size() > 1) {
                stringBuffer.append("等");
            }
        }


        if (XesEmptyUtils.size(teacherInfos) <= 0 && XesEmptyUtils.size(foreignTeacher) <= 0) {
            tvTeacher.setVisibility(View.GONE);
        } else {
            tvTeacher.setText(stringBuffer);
            tvTeacher.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tag badge comes first, then the subject badge, then the name. Each image span covers all
     * but the trailing space of its placeholder ("sl  " over 0–3, "xk " over 0–2), and that space
     * separates the badges.
     */
    private void setProductName(OrderProductEntity model) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        //套餐标志优先展示
        String productTag = model.getProductTag();
        if (!TextUtils.isEmpty(productTag)) {
            Drawable drawable = XesDrawableUtils.createDrawable(productTag, getColor(R.color.COLOR_E02727), getColor(R.color.COLOR_FFFFFF), 16, 15);
            VericalImageSpan imageSpan = new VericalImageSpan(drawable);
            SpannableString sb = new SpannableString("sl  ");
            sb.setSpan(imageSpan, 0, 3, 33);
            builder.append(sb);
        }
        if (!TextUtils.isEmpty(model.getSubjectName())) {
            // Unlike createDrawable above, this call receives colour resource ids rather than
            // resolved colour values.
            Drawable drawable = XesDrawableUtils.create(model.getSubjectName(), R.color.COLOR_DCAF80, R.color.COLOR_FFFFFF);
            VericalImageSpan imageSpan = new VericalImageSpan(drawable);
            SpannableString sb = new SpannableString("xk ");
            sb.setSpan(imageSpan, 0, 2, 33);
            builder.append(sb);

        }
        if (!TextUtils.isEmpty(model.getProductName())) {
            builder.append(model.getProductName());
        }
        tvCourseName.setText(builder);
    }

    private View getWelfareView(String charge, String welfareDesc) {
        // Inflated with no parent so that the caller adds it to llWelfareList. The status text is
        // made visible even when welfareDesc is empty.
        View view = View.inflate(mActivity, R.layout.layout_order_course_item_detail_welfare, null);
        //福利名称
        TextView tvWelfareName = view.findViewById(R.id.tv_order_course_item_welfare_name);
        //福利状态
        TextView tvWelfareStatus = view.findViewById(R.id.tv_order_course_item_welfare_status);
        tvWelfareName.setText(charge);
        tvWelfareStatus.setVisibility(View.VISIBLE);
        tvWelfareStatus.setText(welfareDesc);
        return view;
    }

    /**
     * 资源文件转颜色值
     */
    int getColor(int id) {
        // Resolves the colour through the host activity's resources, so mActivity must be set.
        return mActivity.getResources().getColor(id);
    }

    /**
     * Writes the given alpha into the window's layout params and reapplies them. The LayoutParams
     * alpha runs from 0 (transparent) to 1 (opaque).
     */
    public void setBackgroundAlpha(float alpha, Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = alpha;
        window.setAttributes(attributes);
    }

    /**
     * Builds "共N次调课机会, 余M次" with N and M coloured, and leaves the text view unchanged if either
     * value is empty. Each span is placed with indexOf, so "3" and "1" put spans at 1–2 in
     * "共3次调课机会, " and at 1–2 in "余1次".
     */
    private void setChangeCourseOrTeacherReason(TextView textView, String changeCount, String changeCountRemainder) {
        if (!TextUtils.isEmpty(changeCount) && !TextUtils.isEmpty(changeCountRemainder)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.COLOR_FF5E50));
            ForegroundColorSpan orangeSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.COLOR_FF5E50));

            String changeCourseCountStr = "共" + changeCount.trim() + "次调课机会, ";
            SpannableString sp = new SpannableString(changeCourseCountStr);
            sp.setSpan(greenSpan, changeCourseCountStr.indexOf(changeCount), changeCourseCountStr.indexOf(changeCount) + changeCount.length(), 18);

            String changeCourseCountRemainderStr = "余" + changeCountRemainder.trim() + "次";
            SpannableString sp2 = new SpannableString(changeCourseCountRemainderStr);
            sp2.setSpan(orangeSpan, changeCourseCountRemainderStr.indexOf(changeCountRemainder), changeCourseCountRemainderStr.indexOf(changeCountRemainder) + changeCountRemainder.length(), 18);
            builder.append(sp);
            builder.append(sp2);
            textView.setText(builder);
        }
    }

    /**
     * Implemented by the host screen. cancelRefund receives the student product id and the product
     * type as a string. checkRefund receives both ids, the numeric type, the order number and
     * whether refund is enabled.
     */
    public interface IOrderOpListener {
        /**
         * 取消退课
         *
         * @param stuOrderId
         * @param productType
         */
        void cancelRefund(String stuOrderId, String productType);

        /**
         * 检查退课
         *
         * @param stuOrderId
         * @param productId
         * @param productType
         * @param orderNum
         * @param enableReturnRefund
         */
        void checkRefund(String stuOrderId, String productId, int productType, String orderNum, boolean enableReturnRefund);
    }
}
