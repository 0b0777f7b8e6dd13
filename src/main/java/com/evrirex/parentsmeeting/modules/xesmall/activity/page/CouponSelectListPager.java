/*
 * Shows a slide-in popup that lists coupons and lets the user pick them, then writes the picks
 * back to the caller's list. The constructor copies the given items into currentList and seeds
 * selectCouponSets with ids that are already checked. An adapter draws each item as a coupon card,
 * or as an empty-state row for type 1 items. Taps toggle ids in selectCouponSets: ORDER_TYPE
 * allows several coupons and refetches the list from OrderConfirmBll on each tap, while the other
 * types allow one. Only when a tap happened and the confirm button closed the popup are checked
 * flags copied onto the caller's items and the close listener told.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderConfirmBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CouponPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderConfirmSingleCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.UserCheckedCouponEntity;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * For ORDER_TYPE, set the course entities and the already checked coupons before any tap, because
 * requestData sends both with every refetch.
 */
public class CouponSelectListPager extends BasePager {
    /**
     * The three kinds of coupon list. Only ORDER_TYPE allows several picks and triggers a refetch
     * on each tap. Each kind maps to its own name in show events through getBuryShowNameByType.
     */
    public static final int COURSE_TYPE = 1;
    public static final int ORDER_TYPE = 2;
    public static final int CASH_TYPE = 3;
    private int couponType;
    private String courseId;
    private RelativeLayout rlContent;
    private TextView tvBack;
    private RecyclerView rvCoupon;
    private TextView tvConfirm;
    private DataLoadView dlvPageLoadView;
    /**
     * Working list that the adapter shows and that taps change. The constructor replaces this
     * initial list with the result of filterData. Refetches clear and refill it in place, so the
     * adapter keeps the same list object.
     */
    private List<CouponPayEntity.CouponItem> currentList = new ArrayList<>();
    /**
     * The caller's list. Its items get their checked flags rewritten only on a confirmed close.
     */
    private List<CouponPayEntity.CouponItem> inputList;
    private RCommonAdapter adapter;
    /**
     * User coupon ids picked in this popup. updateOriginCouponList marks an input item checked
     * exactly when its id is in this set.
     */
    private Set<String> selectCouponSets = new HashSet<>();
    private PopupWindow mPopup;
    private OnSelectCouponPagerCloseListener onSelectCouponPagerCloseListener;
    /**
     * Together with isConfirmChangeData, this gates the write-back in the dismiss listener. Both
     * must be true, and both are reset after every dismissal.
     */
    private boolean isItemOnClick = false;
    private boolean isConfirmChangeData = false;
    private OrderConfirmBll orderPayBll;
    //订单提交请求的
    private List<OrderConfirmSingleCourseEntity> courseEntityList = new ArrayList<>();
    /**
     * Coupon ids chosen across the order. ORDER_TYPE taps add or remove entries here, and
     * requestData sends the list to the server. It stays null until it is set or until the first
     * ORDER_TYPE tap.
     */
    private List<UserCheckedCouponEntity> totalCheckedCouponList;


    public List<OrderConfirmSingleCourseEntity> getCourseEntityList() {
        return courseEntityList;
    }

    /**
     * Stores the reference as given; requestData passes it on unchanged with each refetch.
     */
    public void setCourseEntityList(List<OrderConfirmSingleCourseEntity> courseEntityList) {
        this.courseEntityList = courseEntityList;
    }

    public List<UserCheckedCouponEntity> getTotalCheckedCouponList() {
        return totalCheckedCouponList;
    }

    /**
     * Appends to the held list rather than replacing it, so calling twice with the same entries
     * keeps duplicates. A null argument is ignored. The entries are added to a list this pager
     * creates, so adding to or removing from the argument list later is not seen here.
     */
    public void setTotalCheckedCouponList(List<UserCheckedCouponEntity> totalCheckedCouponList) {
        if (totalCheckedCouponList != null) {
            if (this.totalCheckedCouponList == null) {
                this.totalCheckedCouponList = new ArrayList<>();
            }
            this.totalCheckedCouponList.addAll(totalCheckedCouponList);
        }

    }

    /**
     * couponList may be null or empty, in which case a single placeholder row is shown. courseId
     * is used only in click and show events.
     */
    public CouponSelectListPager(Context context, int couponType, String courseId, List<CouponPayEntity.CouponItem> couponList, OnSelectCouponPagerCloseListener closeListener) {
        super(context);
        this.couponType = couponType;
        this.courseId = courseId;
        this.inputList = couponList;
        currentList = filterData(couponList);
        this.onSelectCouponPagerCloseListener = closeListener;
        initData();
        initListener();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_select_coupon_list, null);
        rlContent = (RelativeLayout) view.findViewById(R.id.rl_xesmall_confirm_select_coupon);
        rvCoupon = (RecyclerView) view.findViewById(R.id.rv_xesmall_coupon_list);
        tvBack = (TextView) view.findViewById(R.id.tv_xesmall_coupon_back);
        tvConfirm = (TextView) view.findViewById(R.id.tv_xesmall_order_select_coupon_confirm);
        dlvPageLoadView = (DataLoadView) view.findViewById(R.id.dlv_order_confirm_page_select_coupon);
        ViewGroup.LayoutParams params = rlContent.getLayoutParams();
        // Sizes the content area to four fifths of the measured screen height. For example, 2340
        // px gives 2340 * 4 / 5 = 1872 px; multiplying before dividing keeps the integer result
        // from losing precision early.
        params.height = getScreenHeight(mContext) * 4 / 5;
        rlContent.setLayoutParams(params);
        return view;
    }

    /**
     * 复制传入的优惠券列表并记录已选中的券；列表为空时返回只含一个空白项的列表
     */
    private List<CouponPayEntity.CouponItem> filterData(List<CouponPayEntity.CouponItem> sourceList) {
        // A type 1 item is the placeholder drawn by CouponEmptyItem, so a null or empty source
        // becomes exactly one such row.
        if (sourceList == null || sourceList.isEmpty()) {
            List<CouponPayEntity.CouponItem> list = new ArrayList<>();
            CouponPayEntity.CouponItem item = new CouponPayEntity.CouponItem();
            item.setType(1);
            list.add(item);
            return list;
        }
        // Only a list whose first item is a real coupon is cloned, so flipping checked flags in
        // the popup leaves the caller's items untouched until a confirmed close. Null entries are
        // dropped from the copy.
        if (sourceList.get(0) != null && sourceList.get(0).getType() != 1) {
            List<CouponPayEntity.CouponItem> list = new ArrayList<>();
            for (int i = 0; i < sourceList.size(); i++) {
                CouponPayEntity.CouponItem item = sourceList.get(i);
                if (item != null) {
                    if (item.isChecked()) {
                        selectCouponSets.add(item.getUserCouponId());
                    }
                    list.add(item.clone());
                }
            }
            return list;
        }
        // A list whose first item is null or a placeholder is returned as is. In that case
        // currentList and inputList are the same object and nothing is added to selectCouponSets.
        return sourceList;

    }

    @Override
    public void initData() {
        // The adapter picks a delegate for each item through isShowView: CouponItem for any type
        // other than 1, CouponEmptyItem for type 1.
        adapter = new RCommonAdapter<CouponPayEntity.CouponItem>(mContext, currentList);
        adapter.addItemViewDelegate(new CouponItem(onCouponItemClickListener));
        adapter.addItemViewDelegate(new CouponEmptyItem());
        rvCoupon.setLayoutManager(new LinearLayoutManager(mContext));
        rvCoupon.setAdapter(adapter);
    }


    /**
     * onSelectCouponPagerClose fires only after a confirmed change and receives the couponType
     * this pager was built with.
     */
    public interface OnSelectCouponPagerCloseListener {
        void onRefreshCoupon(int couponType);

        void onSelectCouponPagerClose(int couponType);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Back clears isItemOnClick before dismissing, so the dismiss listener discards any taps
        // made while the popup was open.
        tvBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mPopup != null) {
                    isItemOnClick = false;
                    mPopup.dismiss();
                }
            }
        });
        tvConfirm.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Set before dismiss because the dismiss listener reads this flag when the popup
                // closes; without it, confirm would write nothing back.
                isConfirmChangeData = true;
                if (mPopup != null) {
                    mPopup.dismiss();
                }
            }
        });
    }

    /**
     * Builds a new full-size, focusable popup on every call and shows the pager's view mView below
     * the anchor. Because the popup is focusable, the back key or hide() can also close it. Those
     * paths leave isConfirmChangeData false and never write back.
     */
    public void show(View view) {
        try {
            mPopup = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT);
            // Below Android N, the height is set explicitly to the screen height from
            // XesScreenUtils instead of being left at MATCH_PARENT.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                int usableHeight = XesScreenUtils.getScreenHeight();
                mPopup.setHeight(usableHeight);
            }
            //设置背景
            mPopup.setBackgroundDrawable(mContext.getResources().getDrawable
                    (R.color.transparent));
            //设置获得焦点，在里面点击时外面就不能点击
            mPopup.setFocusable(true);
            mPopup.setOutsideTouchable(false);
            //设置动画
            mPopup.setAnimationStyle(R.style.anim_slide_from_out_right);
            //相对于锚点控件的位置
            mPopup.showAsDropDown(view);
            // Registered after showAsDropDown and runs on every dismissal of this popup.
            mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Example: tap a coupon, then press confirm; both flags are true, so checked
                    // flags are copied back and the listener is told. Tap a coupon, then press
                    // back; isItemOnClick is false, so nothing changes.
                    if (onSelectCouponPagerCloseListener != null && isItemOnClick && isConfirmChangeData) {
                        updateOriginCouponList();
                        onSelectCouponPagerCloseListener.onSelectCouponPagerClose(couponType);
                    }
                    // Resetting both flags here means each later showing starts with no pending
                    // change.
                    isItemOnClick = false;
                    isConfirmChangeData = false;
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Rewrites checked on every non-null input item from selectCouponSets; an item with an empty
     * id always ends up unchecked. Nothing happens when the input list is null, empty or starts
     * with a placeholder.
     */
    private void updateOriginCouponList() {
        if (isFirstItemNotEmpty(inputList)) {
            for (int i = 0; i < inputList.size(); i++) {
                CouponPayEntity.CouponItem item = inputList.get(i);
                if (item != null) {
                    String user_coupon_id = item.getUserCouponId();
                    if (!TextUtils.isEmpty(user_coupon_id) && selectCouponSets.contains(user_coupon_id)) {
                        item.setChecked(true);
                    } else {
                        item.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * True only when the list has a non-null first item whose type is not 1. This is the same test
     * filterData uses to decide whether to clone.
     */
    private boolean isFirstItemNotEmpty(List<CouponPayEntity.CouponItem> tempCouponList) {
        if (tempCouponList != null && tempCouponList.size() > 0) {
            if (tempCouponList.get(0) != null && tempCouponList.get(0).getType() != 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the loading view over a transparent background colour with its loading background
     * turned on. beginLoadingWithEmptyBg is the variant with a white colour and no loading
     * background.
     */
    private void beginLoading() {
        dlvPageLoadView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        dlvPageLoadView.setShowLoadingBackground(true);
        dlvPageLoadView.showLoadingView();
    }

    private void beginLoadingWithEmptyBg() {
        dlvPageLoadView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        dlvPageLoadView.setShowLoadingBackground(false);
        dlvPageLoadView.showLoadingView();
    }

    private void stopLoading() {
        dlvPageLoadView.hideLoadingView();
    }

    /**
     * loadOrEmpty 1为网络错误，其他为数据为空
     * errorMsg  错误提示信息
     */
    private void setLoadingError(int loadOrEmpty, boolean isShowToast, String errorMsg) {
        // Both branches wire a retry that calls requestData again. The network-error branch uses
        // the DataLoadView click listener; the empty-data branch uses a click on the centre layout
        // of the error view.
        if (loadOrEmpty == 1) {
            dlvPageLoadView.setWebErrorTipResource(errorMsg);
            dlvPageLoadView.showErrorView(1, 1);
            dlvPageLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
                @Override
                public void onClick(View v) {
                    requestData();
                }
            });
        } else {
            dlvPageLoadView.setDataIsEmptyTipResource(errorMsg);
            dlvPageLoadView.showErrorView(4, 2);
            ((RelativeLayout) dlvPageLoadView.findViewById(R.id.rl_error_center_main)).setOnClickListener(new
                                                                                                                   OnUnDoubleClickListener() {
                                                                                                                       @Override
                                                                                                                       public void onUnDoubleClick(View v) {
                                                                                                                           requestData();
                                                                                                                       }
                                                                                                                   });

        }
    }

    /**
     * Sends every id currently listed, the accumulated checked ids and the course entities, then
     * refills currentList in place from the reply's order coupon list. Example: with items A, B
     * and C listed, order_coupons is ["A","B","C"].
     */
    private void requestData() {
        beginLoading();
        // The business object is created on the first request and reused after that.
        if (orderPayBll == null) {
            orderPayBll = new OrderConfirmBll(mContext);
        }
        JSONObject temJson = new JSONObject();
        try {
            JSONArray tempArray = new JSONArray();
            for (CouponPayEntity.CouponItem item : currentList) {
                tempArray.put(item.getUserCouponId());
            }
            temJson.put("order_coupons", tempArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        orderPayBll.getCouponSelectList(courseEntityList, false, totalCheckedCouponList, temJson.toString(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // The loading view is hidden here on success. On failure the error view is shown
                // instead.
                stopLoading();
                CouponPayEntity couponPayEntity = (CouponPayEntity) objects[0];
                // A null entity leaves the list unchanged. A reply without an order coupon list
                // clears it and leaves an empty list with no placeholder row.
                if (currentList != null && couponPayEntity != null) {
                    currentList.clear();
                    if (couponPayEntity.getOrderCouponList() != null) {
                        currentList.addAll(couponPayEntity.getOrderCouponList());
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // Status 2 shows the empty-data view with the server message; any other status
                // shows the network error view.
                if (errStatus == 2) {
                    setLoadingError(2, false, failMsg);
                } else {
                    setLoadingError(1, false, failMsg);
                }

            }
        });
    }

    /**
     * Returns the bottom edge of the visible window frame: the frame top, taken as the status bar
     * height, plus the visible height. Example: a frame from 72 to 2340 gives 72 + 2268 = 2340. If
     * the context is not an Activity, the cast throws and the XesScreenUtils height is returned.
     */
    private int getScreenHeight(Context context) {
        int screenHeight = XesScreenUtils.getScreenHeight();
        try {
            Rect rect = new Rect();
            Window window = ((Activity) context).getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            int statusBarHeight = rect.top;

            Rect outRect = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(outRect);
            int height = outRect.height();
            screenHeight = statusBarHeight + height;
        } catch (Exception e) {

        }
        return screenHeight;
    }


    /**
     * Toggles the tapped coupon. Taps on invalid coupons never reach here, because CouponItem
     * shows a toast for them instead.
     */
    OnCouponItemClickListener onCouponItemClickListener = new OnCouponItemClickListener() {
        @Override
        public void onClickCouponItem(int position) {
            if (position < 0 || position >= currentList.size()) {
                return;
            }
            isItemOnClick = true;
            CouponPayEntity.CouponItem couponItem = currentList.get(position);
            // Read before the single-select loop clears every flag, so tapping the coupon that is
            // already checked unchecks it instead of checking it again.
            final boolean isChecked = couponItem.isChecked();
            //非订单券只能单选，先清除已选
            if (couponType != ORDER_TYPE) {
                // Single select: for non-order types, every item and the id set are cleared first.
                // Example: with A checked, tapping B leaves only B checked; tapping B again leaves
                // nothing checked.
                int size = currentList.size();
                for (int i = 0; i < size; i++) {
                    currentList.get(i).setChecked(false);
                }
                selectCouponSets.clear();
            }
            String userCouponId = couponItem.getUserCouponId();
            if (isChecked) {
                selectCouponSets.remove(userCouponId);
            } else {
                selectCouponSets.add(userCouponId);
            }
            couponItem.setChecked(!isChecked);
            adapter.notifyDataSetChanged();
            //订单券每点击一次需要重新调请求
            if (couponType == ORDER_TYPE) {
                // Order type is multi-select. The id is added to or removed from
                // totalCheckedCouponList to match the new state, and the list is then fetched
                // again with that state.
                if (totalCheckedCouponList == null) {
                    totalCheckedCouponList = new ArrayList<>();
                }
                if (isChecked) {
                    //移除
                    Iterator<UserCheckedCouponEntity> iterator = totalCheckedCouponList.iterator();
                    // Removes only the first entry with this id.
                    while (iterator.hasNext()) {
                        UserCheckedCouponEntity entity = iterator.next();
                        if (entity.user_coupon_id.equals(userCouponId)) {
                            iterator.remove();
                            break;
                        }
                    }
                } else {
                    UserCheckedCouponEntity checkedCouponEntity = new UserCheckedCouponEntity();
                    checkedCouponEntity.user_coupon_id = userCouponId;
                    totalCheckedCouponList.add(checkedCouponEntity);
                }
                requestData();
            }
            // The last argument is the state before the tap: 1 when the tap unchecked the coupon,
            // 0 when it checked it.
            BuryUtil.click(R.string.click_02_07_030, couponItem.getUserCouponId(), courseId, isChecked ? 1 : 0);
        }
    };


    /**
     * Any unknown type maps to an empty string.
     */
    private String getBuryShowNameByType(int type) {
        String showName = "";
        switch (type) {
            case ORDER_TYPE:
                showName = "orders";
                break;
            case COURSE_TYPE:
                showName = "goods";
                break;
            case CASH_TYPE:
                showName = "cash";
                break;
        }
        return showName;
    }

    /**
     * Closing this way leaves isConfirmChangeData false, so no selection is written back.
     */
    public void hide() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    public interface OnCouponItemClickListener {
        void onClickCouponItem(int position);
    }

    /**
     * Draws a coupon card for any item whose type is not 1 and forwards taps on usable coupons to
     * the listener.
     */
    class CouponItem implements RItemViewInterface<CouponPayEntity.CouponItem> {

        /**
         * These fields hold the views found by the latest initView call. convert writes to them
         * instead of looking views up from its own holder.
         */
        private TextView tvCouponPrice;
        private TextView tvPromotionHint;
        private TextView tvCouponName;
        private TextView tvValidTime;
        private TextView tvValidReason;
        private ImageView ivChecked;
        private TextView tvMonetSybol;
        private View leftContainer;

        OnCouponItemClickListener listener;

        public CouponItem(OnCouponItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_select_coupon;
        }

        @Override
        public boolean isShowView(CouponPayEntity.CouponItem item, int position) {
            return item.getType() != 1;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
            leftContainer = holder.getConvertView().findViewById(R.id.rl_xesmall_left_price_container);
            tvMonetSybol = (TextView) holder.getConvertView().findViewById(R.id.tv_xesmall_order_confirm_money_symbol);
            tvCouponPrice = (TextView) holder.getConvertView().findViewById(R.id.tv_xesmall_select_coupon_price);
            tvPromotionHint = (TextView) holder.getConvertView().findViewById(R.id.tv_xesmall_coupon_promotion_hint);
            tvCouponName = (TextView) holder.getConvertView().findViewById(R.id.tv_xesmall_select_coupon_name);
            tvValidTime = (TextView) holder.getConvertView().findViewById(R.id.tv_xesmall_coupon_valid_time);
            tvValidReason = (TextView) holder.getConvertView().findViewById(R.id.tv_xesmall_coupon_invalid_reason);
            ivChecked = (ImageView) holder.getConvertView().findViewById(R.id.iv_xesmall_coupon_check);

        }

        @Override
        public void convert(ViewHolder holder, CouponPayEntity.CouponItem item, final int position) {
            // Discount type 2 shows the value followed by the discount character, with the tail
            // shrunk to 20/32 of the text size. Other types show the money symbol and the raw
            // value.
            if (item.getDiscountType() == 2) {
                //折扣
                tvMonetSybol.setVisibility(View.GONE);
                String discount = item.getDiscountValue() + "折";
                // Example: a value of 8.5 gives "8.5折"; the dot is at index 1, so ".5折" is shrunk.
                // A value of 8 gives "8折" with no dot, so only the last character is shrunk. A dot
                // at index 0 also takes the else branch.
                int index = discount.indexOf(".");
                SpannableString span = new SpannableString(discount);
                if (index > 0) {
                    span.setSpan(new RelativeSizeSpan(20 * 1f / 32), index, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    span.setSpan(new RelativeSizeSpan(20 * 1f / 32), discount.length() - 1, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvCouponPrice.setText(span);

            } else {
                tvMonetSybol.setVisibility(View.VISIBLE);
                tvCouponPrice.setText(item.getDiscountValue());
            }
            tvPromotionHint.setText(item.getThresholdText());
            tvValidTime.setText(item.getValidStartTime() + "至\n" + item.getValidEndTime());
            // Invalid coupons get the disabled background, a grey name and no check icon. The
            // reason text appears only for an invalid coupon that has a non-empty reason.
            final boolean isEnable = item.isValid();
            final String invalidReason = isEnable ? "" : item.getInvalidReason();
            if (isEnable) {
                leftContainer.setBackground(mContext.getDrawable(R.drawable.ic_xesmall_order_select_coupon_left_enable));
                tvCouponName.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                ivChecked.setVisibility(View.VISIBLE);
            } else {
                leftContainer.setBackground(mContext.getDrawable(R.drawable.ic_xesmall_order_select_coupon_left_disable));
                tvCouponName.setTextColor(mContext.getResources().getColor(R.color.COLOR_878E9A));
                ivChecked.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(invalidReason)) {
                tvValidReason.setText(invalidReason);
                tvValidReason.setVisibility(View.VISIBLE);
            } else {
                tvValidReason.setVisibility(View.GONE);
            }
            setCourseName(tvCouponName, item.getCategoryDesc(), item.getCouponName(), isEnable);
            // A tap on an invalid coupon shows its reason as a toast instead of selecting it. With
            // a null listener, a valid coupon passes an empty string to the toast.
            holder.getConvertView().setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (!isEnable || listener == null) {
                        XesToastUtils.showToast(invalidReason);
                        return;
                    }
                    // position is the value captured at bind time; the listener range-checks it
                    // against currentList.
                    listener.onClickCouponItem(position);
                }
            });
            // The icon follows the item's checked flag, which the click listener flips before
            // notifyDataSetChanged rebinds the rows.
            ivChecked.setBackgroundResource(item.isChecked() ? R.drawable.xesmall_order_pay_cb_icon_selected :
                    R.drawable.xesmall_order_pay_cb_icon_normal);
            // A show event is sent on every bind, so rebinding or scrolling back to an item sends
            // it again.
            BuryUtil.show(R.string.show_02_07_024, courseId, getBuryShowNameByType(couponType), item.getUserCouponId());
        }

        /**
         * When a category is present, it is drawn as a bordered label image followed by a space
         * and the coupon name; the label is red for usable coupons and grey otherwise. Without a
         * category, only the name is set.
         */
        private void setCourseName(TextView courseName, String categoryName, String nameStr, boolean value) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(categoryName)) {
                XesDrawableUtils.DrawProperty drawProperty = XesDrawableUtils.createDrawProperty();
                drawProperty.setLabelAutoMeasureWidth(true);
                if (value) {
                    drawProperty.setLabelStrokeColor(mContext.getColor(R.color.COLOR_EB002A));
                    drawProperty.setLabelTextColor(mContext.getColor(R.color.COLOR_EB002A));
                } else {
                    drawProperty.setLabelStrokeColor(mContext.getColor(R.color.COLOR_9EA4AF));
                    drawProperty.setLabelTextColor(mContext.getColor(R.color.COLOR_9EA4AF));
                }
                drawProperty.setLabelBackgroundColor(mContext.getColor(R.color.COLOR_FFFFFF));
                drawProperty.setLabelTextSize(10);
                drawProperty.setLabelText(categoryName);
                drawProperty.setLabelMeasureExtraWidth(10);
                drawProperty.setLabelTextHeight(14);
                Drawable drawable = XesDrawableUtils.createDrawable(drawProperty);
                SpannableString spannableString = new SpannableString(categoryName);
                VericalImageSpan imageSpan = new VericalImageSpan(drawable);
                // The image span covers the whole category text, so the label image is drawn in
                // place of those characters.
                spannableString.setSpan(imageSpan, 0, categoryName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
                builder.append(" ");
            }
            builder.append(nameStr);
            courseName.setText(builder);

        }
    }

    /**
     * Empty-state row for type 1 placeholder items. It binds no data, so its layout alone provides
     * the content.
     */
    class CouponEmptyItem implements RItemViewInterface<CouponPayEntity.CouponItem> {

        public CouponEmptyItem() {
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_order_confirm_select_coupon_empty;
        }

        @Override
        public boolean isShowView(CouponPayEntity.CouponItem item, int position) {
            return item.getType() == 1;
        }

        @Override
        public void initView(ViewHolder holder, int i) {

        }

        @Override
        public void convert(ViewHolder holder, CouponPayEntity.CouponItem item, int position) {

        }
    }
}
