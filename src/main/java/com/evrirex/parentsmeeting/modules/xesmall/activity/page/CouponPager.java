/*
 * Shows the coupon (scholarship) selection popup for an order, grouped into course, order and cash
 * categories, and keeps the user's picks in step with the server. The constructor calls initData,
 * which sends the current courses, the recommend flag and the picked coupons through
 * OrderConfirmBll.getCouponList. On success, fillData draws the summary rows, the three reset
 * methods rebuild the per-category picked lists from the returned entity, and
 * addTotalCheckedCouponList merges them into one list. Sub-pagers report changes through
 * mCloseListener, which rebuilds the lists and asks again. When the popup is dismissed, the
 * caller's listener hears about it only if isUpdatePageData was set.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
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
import com.evrirex.parentsmeeting.modules.xesmall.entity.UserCheckedCouponEntity;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SchemeUtils;
import com.evrirex.parentsmeeting.modules.xesmall.widget.LinearLayoutForListView;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.ArrayList;
import java.util.List;

public class CouponPager extends CourseBlurPager {

    /**
     * Category codes used in the switch helpers, in the summary rows, and as the type handed to
     * CouponSelectListPager and read back in mCloseListener.
     */
    private final static int COURSE_TYPE = 1;
    private final static int ORDER_TYPE = 2;
    private final static int CASH_TYPE = 3;
    private View attachView;
    private TextView tvInstruction;
    private TextView tvSelectResultDesc;
    private TextView tvConfirm;
    private TextView tvClose;
    private TextView tvUseOptimalCoupon;
    private OnSelectedCouponCloseListener mPageCloseListener;
    private TextView tvCourseCouponCount;
    private TextView tvCourseCouponPrice;
    private TextView tvOrderCouponCount;
    private TextView tvOrderCouponPrice;
    private TextView tvCashCouponCount;
    private TextView tvCashCouponPrice;
    private LinearLayoutForListView lLFLVCourseCoupon;
    private LinearLayout llOrderCouponContainer;
    private LinearLayout llCashCouponContainer;
    private DataLoadView dlvPageLoadView;
    private CouponPayEntity couponPayEntity;
    private OrderConfirmBll orderPayBll;
    /**
     * Starts as the caller's choice, but fillData overwrites it with the server's isRecommend
     * flag, so it always mirrors the most recent response.
     */
    private boolean isUseRecommendCoupon;
    /**
     * Holds the caller's list reference, so when addTotalCheckedCouponList clears and refills it,
     * the caller's list changes in place unless a null was passed in.
     */
    private List<UserCheckedCouponEntity> totalCheckedCouponList = new ArrayList<>();
    private List<UserCheckedCouponEntity> checkedCourseCouponList = new ArrayList<>();
    private List<UserCheckedCouponEntity> checkedOrderCouponList = new ArrayList<>();
    private List<UserCheckedCouponEntity> checkedCashCouponList = new ArrayList<>();
    private List<OrderConfirmSingleCourseEntity> courseEntityList = new ArrayList<>();
    private String instructionUrl;
    /**
     * Set to true once the user asks for the optimal coupons or closes a sub-pager; without it,
     * dismissing the popup does not call mPageCloseListener.
     */
    private boolean isUpdatePageData = false;
    private String totalCourseId;
    private DiscountDetailEntity discountDetailEntity;


    public CouponPager(Context context, String totalCourseId, View attachView,
                       List<OrderConfirmSingleCourseEntity> courseEntityList,
                       boolean isUseRecommendCoupon,
                       List<UserCheckedCouponEntity> totalCheckedCouponList,
                       OnSelectedCouponCloseListener listener) {
        super(context);
        this.totalCourseId = totalCourseId;
        this.attachView = attachView;
        this.courseEntityList = courseEntityList;
        this.isUseRecommendCoupon = isUseRecommendCoupon;
        this.mPageCloseListener = listener;
        this.totalCheckedCouponList = totalCheckedCouponList;
        // requestData starts by showing the loading state on dlvPageLoadView, so the views must
        // already be bound when the constructor gets here.
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_coupon_list;
    }

    @Override
    protected void initViewImpl(View v) {
        // A clickable root consumes taps on blank areas of the page, so they do not reach views
        // underneath it.
        v.setClickable(true);
        tvInstruction = mView.findViewById(R.id.tv_xesmall_coupon_instruction);
        tvClose = mView.findViewById(R.id.tv_xesmall_blur_coupon_close);
        tvUseOptimalCoupon = mView.findViewById(R.id.tv_use_optimal_coupon);
        tvSelectResultDesc = mView.findViewById(R.id.tv_selected_coupon_desc);
        tvConfirm = mView.findViewById(R.id.tv_coupon_confirm);
        tvCourseCouponCount = mView.findViewById(R.id.tv_course_coupon_select_desc);
        tvCourseCouponPrice = mView.findViewById(R.id.tv_course_coupon_select_price);
        lLFLVCourseCoupon = mView.findViewById(R.id.llflv_course_coupon_list);
        llOrderCouponContainer = mView.findViewById(R.id.ll_xesmall_order_coupon_container);
        tvOrderCouponCount = mView.findViewById(R.id.tv_order_coupon_select_desc);
        tvOrderCouponPrice = mView.findViewById(R.id.tv_order_coupon_select_price);
        llCashCouponContainer = mView.findViewById(R.id.ll_xesmall_cash_coupon_container);
        tvCashCouponCount = mView.findViewById(R.id.tv_order_confirm_cash_coupon_select_desc);
        tvCashCouponPrice = mView.findViewById(R.id.tv_cash_coupon_select_price);
        dlvPageLoadView = mView.findViewById(R.id.dlv_xesmall_order_confirm_page_coupon);
        initListener();
    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        orderPayBll = new OrderConfirmBll(mContext);
        requestData(isUseRecommendCoupon, false);
    }

    /**
     * The parameter hides the field of the same name; the retry handlers in setLoadingError
     * capture this parameter, so a retry repeats the same recommend mode. A page refresh keeps the
     * current content visible behind a transparent loader, while the first load uses an opaque
     * white one.
     */
    private void requestData(final boolean isUseRecommendCoupon, boolean isUpdatePage) {
        if (isUpdatePage) {
            beginLoading();
        } else {
            beginLoadingWithEmptyBg();
        }
        orderPayBll.getCouponList(courseEntityList, isUseRecommendCoupon, totalCheckedCouponList, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                stopLoading();
                // The entity is stored before the reset methods run, because they read
                // couponPayEntity rather than taking it as an argument.
                couponPayEntity = (CouponPayEntity) objData[0];
                fillData(couponPayEntity);
                // Order matters here: the three category lists must be rebuilt from the new
                // response before addTotalCheckedCouponList merges them into the combined list.
                resetCheckedCourseCouponList();
                resetCheckedCashCouponList();
                resetCheckedOrderCouponList();
                addTotalCheckedCouponList();
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // A non-null entity means earlier data is already on screen, so a failed refresh
                // only shows a toast and leaves the page as it was, instead of replacing it with
                // an error view.
                if (null != couponPayEntity) {
                    XesToastUtils.showToast(failMsg);
                    stopLoading();
                    return;
                }
                // Status 2 shows the empty-data layout; any other status shows the network-error
                // layout. Both give a retry that repeats the first-load request.
                if (errStatus == 2) {
                    setLoadingError(2, isUseRecommendCoupon, failMsg);
                } else {
                    setLoadingError(1, isUseRecommendCoupon, failMsg);
                }
            }
        });
    }

    private void fillData(CouponPayEntity couponPayEntity) {
        // When the server applied its recommended set, the optimal button is hidden because it is
        // already in use. Otherwise the button shows only when at least one valid coupon exists.
        if (couponPayEntity.getIsRecommend()) {
            tvSelectResultDesc.setText("已选中最优推荐奖学金,共抵扣¥" + couponPayEntity.getTotalDiscountPrice());
            tvUseOptimalCoupon.setVisibility(View.GONE);
        } else {
            tvSelectResultDesc.setText("已选中奖学金共抵扣¥" + couponPayEntity.getTotalDiscountPrice());
            if (couponPayEntity.getTotalValidCouponCount() != 0) {
                tvUseOptimalCoupon.setVisibility(View.VISIBLE);
            } else {
                tvUseOptimalCoupon.setVisibility(View.GONE);
            }
        }
        instructionUrl = couponPayEntity.getInstructionUrl();
        isUseRecommendCoupon = couponPayEntity.getIsRecommend();
        // 课程类奖学金
        setSelectInfo(tvCourseCouponCount, COURSE_TYPE, couponPayEntity.getValidCourseCouponCount(),
                tvCourseCouponPrice, couponPayEntity.getSelectCourseCouponCount(),
                couponPayEntity.getCourseCouponReducePrice());
        List<CouponPayEntity.CourseCoupon> courseCouponList = couponPayEntity.getCourseCouponList();
        if (XesEmptyUtils.size(courseCouponList) > 0) {
            // The adapter is set only when the list is non-empty. An empty response leaves
            // whatever adapter the list view already had.
            lLFLVCourseCoupon.setAdapter(new CommonAdapter<CouponPayEntity.CourseCoupon>(courseCouponList) {
                @Override
                public AdapterItemInterface<CouponPayEntity.CourseCoupon> getItemView(Object type) {
                    return new CourseCouponItem();
                }
            });
        }
        // 购物类奖学金
        setSelectInfo(tvOrderCouponCount, ORDER_TYPE,
                couponPayEntity.getValidOrderCouponCount(),
                tvOrderCouponPrice,
                couponPayEntity.getSelectOrderCouponCount(),
                couponPayEntity.getOrderCouponReducePrice());
        // 现金类奖学金
        setSelectInfo(tvCashCouponCount, CASH_TYPE,
                couponPayEntity.getValidCashCouponCount(),
                tvCashCouponPrice,
                couponPayEntity.getSelectCashCouponCount(),
                couponPayEntity.getCashCouponReducePrice());
    }

    /**
     * Fills one category's summary row. Example: validCount 3, selectCount 1, reducePrice "20"
     * gives "课程类 (已选1张)" and "-¥20"; validCount 3 with selectCount 0 gives "(有3张可用)" and a blank
     * price. A validCount of 0 takes the early branch whatever selectCount is. The exposure event
     * fires once per call in every branch.
     */
    private void setSelectInfo(TextView nameTv, int couponType, int validCount,
                               TextView priceTv, int selectCount,
                               String reducePrice) {
        String couponTypeName = getNameByType(couponType);
        String couponTypeName2 = getBuryShowNameByType(couponType);
        if (validCount == 0) {
            nameTv.setText(couponTypeName + " (无可用" + ")");
            priceTv.setText("");
            // 曝光埋点
            BuryUtil.show(R.string.show_02_07_023, totalCourseId, couponTypeName2);
            return;
        }
        if (selectCount > 0) {
            nameTv.setText(couponTypeName + " (已选" + selectCount + "张)");
            priceTv.setText("-¥" + reducePrice);
        } else {
            nameTv.setText(couponTypeName + " (有" + validCount + "张可用" + ")");
            priceTv.setText("");
        }
        BuryUtil.show(R.string.show_02_07_023, totalCourseId, couponTypeName2);
    }

    @Override
    public void initListener() {
        super.initListener();
        tvInstruction.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // With no instruction link from the server, a toast is shown instead of opening a
                // page. The click event reports the currently picked coupon ids.
                if (!TextUtils.isEmpty(instructionUrl)) {
                    // 奖学金说明
                    // 跳转奖学金说明页
                    SchemeUtils.openScheme((Activity) mContext, instructionUrl);
                    BuryUtil.click(R.string.click_02_07_028, totalCourseId, getTotalCouponId());
                } else {
                    XesToastUtils.showToast("链接为空，无法跳转");
                }

            }
        });
        tvClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // 关闭弹框
                if (mPopup != null) {
                    mPopup.dismiss();
                }
            }
        });

        tvConfirm.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Confirm only closes the popup. Any changes reach the caller through the dismiss
                // listener set in show, not through this click.
                if (mPopup != null) {
                    mPopup.dismiss();
                }
                // 埋点
                BuryUtil.click(R.string.click_02_07_031, getTotalCouponId());
            }
        });

        // 使用推荐奖学金
        tvUseOptimalCoupon.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Marks the page as changed so dismissal reports back, then reloads in recommend
                // mode. The response's isRecommend flag then updates isUseRecommendCoupon in
                // fillData.
                isUpdatePageData = true;
                requestData(true, true);
                // 埋点
                BuryUtil.click(R.string.click_02_07_029, totalCourseId);
            }
        });

        // 课程类奖学金
        tvCourseCouponPrice.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // 展开收起
                // 是否展开
                boolean courseCouponExpand = lLFLVCourseCoupon.getVisibility() == View.VISIBLE;
                if (courseCouponExpand) {
                    // 收起
                    lLFLVCourseCoupon.setVisibility(View.GONE);
                    tvCourseCouponPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_list_arrow_expand, 0);
                } else {
                    // 展开
                    lLFLVCourseCoupon.setVisibility(View.VISIBLE);
                    tvCourseCouponPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_list_arrow_close, 0);
                }
                couponPayEntity.setCourseCouponExpand(!courseCouponExpand);
            }
        });

        // 购物类奖学金
        llOrderCouponContainer.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The order-category pager gets the combined picked list and the course list,
                // which the cash-category pager below does not receive. Both report back through
                // mCloseListener.
                CouponSelectListPager couponSelectListPager = new CouponSelectListPager(mContext, ORDER_TYPE, totalCourseId,
                        couponPayEntity.getOrderCouponList(), mCloseListener);
                couponSelectListPager.setTotalCheckedCouponList(totalCheckedCouponList);
                couponSelectListPager.setCourseEntityList(courseEntityList);
                couponSelectListPager.show(attachView);
            }
        });

        // 现金类奖学金
        llCashCouponContainer.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                CouponSelectListPager couponSelectListPager = new CouponSelectListPager(mContext, CASH_TYPE, totalCourseId,
                        couponPayEntity.getCashCouponList(), mCloseListener);
                couponSelectListPager.show(attachView);
            }
        });
    }

    // 重置整体已选优惠券列表
    private void addTotalCheckedCouponList() {
        if (totalCheckedCouponList == null) {
            totalCheckedCouponList = new ArrayList<>();
        } else {
            totalCheckedCouponList.clear();
        }
        if (checkedCourseCouponList != null && checkedCourseCouponList.size() > 0) {
            totalCheckedCouponList.addAll(checkedCourseCouponList);
        }
        if (checkedOrderCouponList != null && checkedOrderCouponList.size() > 0) {
            totalCheckedCouponList.addAll(checkedOrderCouponList);
        }
        if (checkedCashCouponList != null && checkedCashCouponList.size() > 0) {
            totalCheckedCouponList.addAll(checkedCashCouponList);
        }
    }

    /**
     * The three clear methods empty a category list in place, or create it if it is null, so later
     * add calls never meet a null list.
     */
    private void clearCheckedCourseCouponList() {
        if (checkedCourseCouponList == null) {
            checkedCourseCouponList = new ArrayList<>();
        } else {
            checkedCourseCouponList.clear();
        }
    }

    private void clearCheckedCashCouponList() {
        if (checkedCashCouponList == null) {
            checkedCashCouponList = new ArrayList<>();
        } else {
            checkedCashCouponList.clear();
        }
    }

    private void clearCheckedOrderCouponList() {
        if (checkedOrderCouponList == null) {
            checkedOrderCouponList = new ArrayList<>();
        } else {
            checkedOrderCouponList.clear();
        }
    }

    /**
     * Course coupons are nested, with one group per course. Each checked item becomes an entry
     * that carries its coupon id and the product id of the course it belongs to, so several picks
     * can be recorded for each course.
     */
    private void resetCheckedCourseCouponList() {
        clearCheckedCourseCouponList();
        List<CouponPayEntity.CourseCoupon> courseCouponList = couponPayEntity.getCourseCouponList();
        if (courseCouponList != null && courseCouponList.size() > 0) {
            for (int i = 0; i < courseCouponList.size(); i++) {
                CouponPayEntity.CourseCoupon courseCoupon = courseCouponList.get(i);
                if (courseCoupon != null) {
                    List<CouponPayEntity.CouponItem> courseCouponList1 = courseCoupon.getCourseCouponList();
                    if (courseCouponList1 != null && !courseCouponList1.isEmpty()) {
                        for (int j = 0; j < courseCouponList1.size(); j++) {
                            CouponPayEntity.CouponItem couponItem = courseCouponList1.get(j);
                            if (couponItem != null && couponItem.isChecked()) {
                                UserCheckedCouponEntity userCheckedCouponEntity = new UserCheckedCouponEntity();
                                userCheckedCouponEntity.user_coupon_id = couponItem.getUserCouponId();
                                userCheckedCouponEntity.product_id = courseCoupon.getProductId();
                                checkedCourseCouponList.add(userCheckedCouponEntity);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops at the first checked cash coupon, so at most one cash entry is recorded even if the
     * server marks more than one. No product id is set.
     */
    private void resetCheckedCashCouponList() {
        clearCheckedCashCouponList();
        int cashCouponListSize = 0;
        if (couponPayEntity.getCashCouponList() != null) {
            cashCouponListSize = couponPayEntity.getCashCouponList().size();
        }
        for (int i = 0; i < cashCouponListSize; i++) {
            if (couponPayEntity.getCashCouponList().get(i) != null && couponPayEntity.getCashCouponList().get(i).isChecked()) {
                UserCheckedCouponEntity userCheckedCouponEntity = new UserCheckedCouponEntity();
                userCheckedCouponEntity.user_coupon_id = couponPayEntity.getCashCouponList().get(i).getUserCouponId();
                checkedCashCouponList.add(userCheckedCouponEntity);
                break;
            }
        }
    }

    /**
     * Unlike the cash variant, every checked order coupon is recorded. These entries also have no
     * product id.
     */
    private void resetCheckedOrderCouponList() {
        clearCheckedOrderCouponList();
        int orderCouponListSize = 0;
        if (couponPayEntity.getOrderCouponList() != null) {
            orderCouponListSize = couponPayEntity.getOrderCouponList().size();
        }
        for (int i = 0; i < orderCouponListSize; i++) {
            if (couponPayEntity.getOrderCouponList().get(i) != null && couponPayEntity.getOrderCouponList().get(i).isChecked()) {
                UserCheckedCouponEntity userCheckedCouponEntity = new UserCheckedCouponEntity();
                userCheckedCouponEntity.user_coupon_id = couponPayEntity.getOrderCouponList().get(i).getUserCouponId();
                checkedOrderCouponList.add(userCheckedCouponEntity);
            }
        }
    }


    @Override
    public void show(View targetView) {
        // Built fresh on each show. The dismiss callback passes the latest entity, the recommend
        // flag and the combined list, but only after something changed on this page.
        mPopup = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(mView)
                .setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mPageCloseListener != null && isUpdatePageData) {
                            mPageCloseListener.onSelectedCouponClose(couponPayEntity, isUseRecommendCoupon, totalCheckedCouponList, isUpdatePageData);
                        }
                    }
                })
                .show(targetView);
    }


    /**
     * 设置加载异常显示的布局
     *
     * @param errorType errorType
     */
    private void setLoadingError(int errorType, final boolean isUseRecommendCoupon, String failMsg) {
        // 异常显示布局样式
        if (errorType == 1) {
            dlvPageLoadView.setWebErrorTipResource(failMsg);
            dlvPageLoadView.showErrorView(1, 1);
            // The network-error layout takes a DataLoadView click listener. The analytics tracking
            // call runs after the retry request has been started.
            dlvPageLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    requestData(isUseRecommendCoupon, false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            dlvPageLoadView.setDataIsEmptyTipResource(failMsg);
            dlvPageLoadView.showErrorView(4, 2);
            // For the empty-data layout the retry is attached to the centre area of the error
            // layout, looked up by id inside the load view.
            RelativeLayout layout = dlvPageLoadView.findViewById(R.id.rl_error_center_main);
            layout.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    requestData(isUseRecommendCoupon, false);
                }
            });
        }
    }

    /**
     * 开始加载直接显示主界面UI
     */
    private void beginLoading() {
        // Used for refreshes: a transparent background with the loading background turned on, so
        // the current content stays visible behind the loader.
        dlvPageLoadView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        dlvPageLoadView.setShowLoadingBackground(true);
        dlvPageLoadView.showLoadingView();
    }

    private void beginLoadingWithEmptyBg() {
        // Used for first loads and retries: an opaque white background with no loading background.
        dlvPageLoadView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        dlvPageLoadView.setShowLoadingBackground(false);
        dlvPageLoadView.showLoadingView();
    }

    /**
     * 结束载入动画
     */
    private void stopLoading() {
        dlvPageLoadView.hideLoadingView();
    }

    /**
     * Joins the non-empty coupon ids with commas, skipping null entries. Example: ids "a", "", "b"
     * give "a,b". A null or empty list returns "" straight away.
     */
    private String getTotalCouponId() {
        if (null != totalCheckedCouponList && totalCheckedCouponList.size() > 0) {
            int size = totalCheckedCouponList.size();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                if (null != totalCheckedCouponList.get(i) && !TextUtils.isEmpty(totalCheckedCouponList.get(i).user_coupon_id)) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(totalCheckedCouponList.get(i).user_coupon_id);
                }
            }
            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * Names sent with the exposure event. Any code other than the three categories yields an empty
     * name.
     */
    private String getBuryShowNameByType(int couponType) {
        String couponTypeName = "";
        switch (couponType) {
            case COURSE_TYPE:
                couponTypeName = "goods";
                break;
            case ORDER_TYPE:
                couponTypeName = "orders";
                break;
            case CASH_TYPE:
                couponTypeName = "cash";
                break;
        }
        return couponTypeName;
    }

    /**
     * Display prefix for the summary rows. Like the analytics names, an unknown code leaves the
     * prefix empty.
     */
    private String getNameByType(int couponType) {
        String couponTypeName = "";
        switch (couponType) {
            case COURSE_TYPE:
                couponTypeName = "课程类";
                break;
            case ORDER_TYPE:
                couponTypeName = "订单类";
                break;
            case CASH_TYPE:
                couponTypeName = "现金类";
                break;
        }
        return couponTypeName;
    }

    /**
     * 每门课程奖学金列表
     */
    public class CourseCouponItem implements AdapterItemInterface<CouponPayEntity.CourseCoupon> {

        private View rootView;
        private View vDividerLine;
        private TextView tvCourseName;
        private TextView tvCoursePrice; // 课程能享受的优惠
        private List<CouponPayEntity.CouponItem> list;
        String courseId;

        @Override
        public int getLayoutResId() {
            return R.layout.item_course_coupon;
        }

        @Override
        public void initViews(final View rootView) {
            this.rootView = rootView;
            vDividerLine = rootView.findViewById(R.id.v_xesmall_course_coupon_divider_line);
            tvCourseName = rootView.findViewById(R.id.tv_xesmall_course_coupon_name);
            tvCoursePrice = rootView.findViewById(R.id.tv_xesmall_course_coupon_price);
        }

        @Override
        public void updateViews(CouponPayEntity.CourseCoupon bean, int position, Object objTag) {
            list = bean.getCourseCouponList();
            courseId = bean.getProductId();
            // Only the first row hides its divider. Nothing here sets the divider back to visible
            // for other positions.
            if (position == 0) {
                vDividerLine.setVisibility(View.GONE);
            }
            setCourseName(tvCourseName, bean.getSubjectName(), bean.getProductName());
            tvCoursePrice.setText("-¥" + bean.getReduceMoney());
        }

        @Override
        public void bindListener() {
            rootView.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    // Passes this course's product id where the category pagers pass
                    // totalCourseId, and anchors the new pager at the tapped row rather than at
                    // attachView.
                    CouponSelectListPager couponSelectListPager = new CouponSelectListPager(mContext, COURSE_TYPE,
                            courseId, list, mCloseListener);
                    couponSelectListPager.show(rootView);
                }
            });
        }

        /**
         * Draws the subject name as a red-bordered label image spanning the subject text, followed
         * by a space and then the product name. When the subject is empty, only the product name
         * is shown.
         */
        private void setCourseName(TextView tvCourseName, String subjectName, String productName) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(subjectName)) {
                XesDrawableUtils.DrawProperty commonProperty = XesDrawableUtils.createDrawProperty();
                commonProperty.setLabelAutoMeasureWidth(true);
                commonProperty.setLabelStrokeColor(mContext.getColor(R.color.COLOR_EB002A));
                commonProperty.setLabelBackgroundColor(mContext.getColor(R.color.COLOR_FFFFFF));
                commonProperty.setLabelTextColor(mContext.getColor(R.color.COLOR_EB002A));
                commonProperty.setLabelTextSize(12);
                commonProperty.setLabelText(subjectName);
                commonProperty.setLabelMeasureExtraWidth(10);
                commonProperty.setLabelTextHeight(17);

                Drawable drawable = XesDrawableUtils.createDrawable(commonProperty);
                SpannableString span = new SpannableString(subjectName);
                span.setSpan(new VericalImageSpan(drawable), 0, subjectName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.append(span);
                stringBuilder.append(" ");
            }
            stringBuilder.append(productName);
            tvCourseName.setText(stringBuilder);
        }
    }

    /**
     * Handles changes from a sub-pager. A course change clears the order and cash picks; an order
     * change clears the cash picks; a cash change only rebuilds the cash picks. The page is then
     * reloaded with recommend mode off.
     */
    CouponSelectListPager.OnSelectCouponPagerCloseListener mCloseListener = new CouponSelectListPager.OnSelectCouponPagerCloseListener() {
        @Override
        public void onSelectCouponPagerClose(int couponType) {
            if (couponType == COURSE_TYPE) {
                resetCheckedCourseCouponList();
                clearCheckedOrderCouponList();
                clearCheckedCashCouponList();
            } else if (couponType == ORDER_TYPE) {
                resetCheckedOrderCouponList();
                clearCheckedCashCouponList();
            } else if (couponType == CASH_TYPE) {
                resetCheckedCashCouponList();
            }
            addTotalCheckedCouponList();
            isUpdatePageData = true;
            requestData(false, true);
        }

        @Override
        public void onRefreshCoupon(int couponType) {
            if (couponType == ORDER_TYPE) {
                resetCheckedOrderCouponList();
                clearCheckedCashCouponList();
            }
            addTotalCheckedCouponList();
            requestData(false, true);
        }
    };

    /**
     * Receives the final entity, the recommend flag, the combined picked list and the change flag
     * when the popup closes after a change.
     */
    public interface OnSelectedCouponCloseListener {

        void onSelectedCouponClose(CouponPayEntity couponPayEntity, boolean isUseRecommendCoupon
                , List<UserCheckedCouponEntity> totalCheckedCouponList, boolean isUpdatePage);
    }
}
