/*
 * Shows the shopping cart as a pull-to-refresh list with a checkout bar and an edit-mode delete
 * bar. A load goes through CourseCartBll.getCartList into dataCallBack, which stores the parsed
 * result in mCartListParserResult and fills CartListBetterAdapter. When any course is selected,
 * requestCheckCart then asks CourseCartBll.checkCart for totals and promotion data and merges them
 * into the same list items. Selections live in the CartListChecker singleton, with mode 0 for
 * checkout and mode 1 for deletion, and selection changes go through it before reaching the
 * adapter. A java.util.Timer ticks promotion countdowns once a second off the main thread and
 * reloads the cart when one expires.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XrsBaseFragment;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.entity.BaseEvent;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.adapter.CartListBetterAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business.CartListChecker;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business.CourseCartBll;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCheckEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartHeapEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartItemUIEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartListParserResult;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartPromotionInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartVerifyResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.event.CheckCourseActionEvent;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.event.CleanExpiresActionEnvent;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.event.DeleteCourseActionEvent;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.utils.AddCartMemoryCheckUtil;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.utils.CartAlertDialogUtil;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.widget.CartCouponPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderConfirmActivity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.widget.AppTitleBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment keeps two parallel selections, mode 0 for checkout and mode 1 for edit-mode
 * deletion, both held by CartListChecker rather than by the fragment. Adapter, bottom bars and
 * select-all icons are refreshed from that shared state after each change.
 */
public class CourseCartListFragment extends XrsBaseFragment {
    private static final String TAG = "CourseCartListFragment";
    private AppTitleBar appTitleBar;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mCourseRecyclerView;
    private CartListBetterAdapter mCourseCartListAdapter;
    private CourseCartBll mCourseCartBll;
    // 是否处于编辑模式
    private int mEditStatus = 0;
    private ViewGroup mBottomLayout;
    private ViewGroup mBottomDeleteLayout;
    private TextView mSelectAllTv;
    private TextView mTvPay;
    private @Nullable
    CartListParserResult mCartListParserResult;
    private TextView mDeleteSelectAllTv;
    private TextView mTvDeleteSelected;
    private DataLoadView mDataLoadView;
    private TextView tvTotalPrice;
    private TextView tvTotalPriceSy;
    private TextView tvPromotionPrice;
    private ViewGroup llPromotionPrice;
    /**
     * Latest successful response from checkCart, kept so the calendar and promotion-price click
     * handlers can read clash ids and coupon data without another request.
     */
    private CartCheckEntity cartCheckEntity;
    private TextView mTvPayUnable;
    /**
     * Timer thread that drives the promotion countdowns; recreated by each startTimer call and
     * cancelled in onDestroy.
     */
    private Timer safeCountDownTimer;
    private TimerTask timerTask;
    /**
     * Promotion infos that still show a countdown, wrapped in Collections.synchronizedList because
     * the Timer thread iterates and removes from it while the main thread clears and refills it in
     * startTimer.
     */
    private List<CartPromotionInfoEntity> gCartPromotionInfoEntity;
    private TextView tvCartCalendar;
    private ImageView ivHeader;
    private GradientDrawable gradientDrawable;
    private View appTitleBarWrap;
    /**
     * Volatile because the main thread writes it from the scroll listener and lifecycle callbacks
     * while the Timer thread reads it to decide whether to post a list redraw.
     */
    private volatile boolean canScroll = true;
    private String from;
    private String cartPreaction;
    private TextView tvCalendarTip;
    private View vCartCalendarLine;
    private View vCalendarTip;
    /**
     * Set when the user leaves for order confirmation so that onResume reloads the cart once on
     * return, then reset to false.
     */
    private boolean isNeedReLoad = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_cart_list, container, false);
    }

    @Override
    public void initView() {
        // Runs first because setTitleBar reads views from mView and configures the right button
        // that later show/hide methods toggle.
        setTitleBar();

        Bundle arguments = getArguments();
        if (arguments != null) {
            // from and cartPreaction are only forwarded to the adapter, order confirmation and
            // tracking calls; a missing bundle leaves both null.
            from = arguments.getString("from");
            cartPreaction = arguments.getString("cartPreaction");
        }
        ivHeader = mView.findViewById(R.id.iv_header);
        mCourseRecyclerView = mView.findViewById(R.id.rv_course_cart_list);
        mSmartRefreshLayout = mView.findViewById(R.id.srl_course_cart_refresh);
        // Load-more and overscroll bounce are disabled so the layout is used purely for
        // pull-to-refresh, which calls refreshCartList().
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableOverScrollBounce(false);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mCourseRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the item at adapter position 1 is adjusted. When the parsed result has a
                // banner and that item has type 1, its top offset becomes minus 20dp, pulling it
                // up to overlap the banner; dp2px(20) on a 3x density screen gives -60 px.
                if(parent.getChildAdapterPosition(view) == 1){
                    if(mCartListParserResult != null && mCartListParserResult.isHasBanner()
                            && (mCartListParserResult.cartItemUIEntityList.size() > 1) &&
                            (mCartListParserResult.cartItemUIEntityList.get(1).getItemType() == 1)){
                        outRect.top = -XesDensityUtils.dp2px(20);
                    }
                }
            }
        });
        mCourseRecyclerView.setLayoutManager(manager);
        // The adapter starts with an empty list; its item count of 0 is what makes the first
        // refreshCartList() show the full-screen loading view.
        mCourseCartListAdapter = new CartListBetterAdapter(mContext, new ArrayList<>(), cartPreaction);
        mCourseRecyclerView.setAdapter(mCourseCartListAdapter);
        mBottomDeleteLayout = mView.findViewById(R.id.rl_course_cart_bottom_delete);
        mBottomLayout = mView.findViewById(R.id.rl_course_cart_bottom);
        mDeleteSelectAllTv = mView.findViewById(R.id.tv_select_all_delete);
        mSelectAllTv = mView.findViewById(R.id.tv_select_all);
        mTvDeleteSelected = mView.findViewById(R.id.tv_cart_list_delete);
        tvTotalPrice = mView.findViewById(R.id.tv_cart_total_price);
        tvTotalPriceSy = mView.findViewById(R.id.tv_cart_total_price_sy);
        tvPromotionPrice = mView.findViewById(R.id.tv_cart_promotion_price);
        llPromotionPrice = mView.findViewById(R.id.ll_promotion_price);
        mTvPay = mView.findViewById(R.id.tv_cart_list_pay);
        mTvPayUnable = mView.findViewById(R.id.tv_cart_list_pay_unable);
        tvCartCalendar = mView.findViewById(R.id.tv_cart_calendar);
        tvCalendarTip = mView.findViewById(R.id.tv_cart_calendar_tip);
        vCalendarTip = mView.findViewById(R.id.fl_cart_calendar_tip_main);
        vCartCalendarLine = mView.findViewById(R.id.v_select_all_line);
        appTitleBarWrap = mView.findViewById(R.id.ll_title_main_wrap);
        initDataLoadView();
        initEvent();
    }

    /**
     * Configures the overlay used for loading, error and empty states, and decides what its button
     * does based on its label.
     */
    private void initDataLoadView() {
        mDataLoadView = mView.findViewById(R.id.dlv_cart_list);
        mDataLoadView.setBackGroundColor(R.color.COLOR_FDFDFF);
        mDataLoadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mDataLoadView.setDataIsEmptyTipResource("你还没有添加课程哦～");
        mDataLoadView.setWebErrorTipResource("出了点错误，请稍后重试");
        mDataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                Button mButton = (Button) v;
                // The button label is compared with the empty-state label that showListEmptyView
                // sets. On a match the home screen is opened by reflection on the course-selection
                // tab and this activity is finished; any other label means the error state, so the
                // button retries the load.
                if (mButton != null && "去选课".equals(mButton.getText().toString())) {
                    ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.module.home.HomeActivity", "openHomeActivity",
                            new Class[]{Context.class, String.class},
                            new Object[]{
                                    mContext, ReflexCenter.getStaticStringField("com.evrirex.parentsmeeting.module.home.HomeActivity", "TAB_TAG_SEL_COURSE")});

                    getActivity().finish();
                    //卡片浏览点击 点击空状态页面的跳转按钮
                    XrsBury.clickBury(getResources().getString(R.string.click_02_35_015));
                } else {
                    refreshCartList();
                }
            }
        });
        mDataLoadView.setEmptyListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                Button mButton = (Button) v;
                // Same empty-state navigation as the click listener above, but with no retry
                // branch, so a click on any other label does nothing here.
                if (mButton != null && "去选课".equals(mButton.getText().toString())) {
                    ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.module.home.HomeActivity", "openHomeActivity",
                            new Class[]{Context.class, String.class},
                            new Object[]{
                                    mContext, ReflexCenter.getStaticStringField("com.evrirex.parentsmeeting.module.home.HomeActivity", "TAB_TAG_SEL_COURSE")});

                    getActivity().finish();
                    //卡片浏览点击 点击空状态页面的跳转按钮
                    XrsBury.clickBury(getResources().getString(R.string.click_02_35_015));
                }
            }
        });
    }

    /**
     * Joins the selected cart ids into one comma-separated string and opens order confirmation
     * with it. For cart ids 11 and 12 the builder holds "11,12," and the trailing comma is removed
     * to give "11,12". An empty selection leaves lastIndexOf at -1 and the id string empty.
     */
    private void startOrderConfirm(List<CartCourseEntity> checkedList) {
        String cartId = "";
        // Set before navigating so that onResume reloads the cart when the user returns from the
        // order screen.
        isNeedReLoad = true;
        try {
            StringBuilder builder = new StringBuilder();
            for (CartCourseEntity entity : checkedList) {
                builder.append(entity.getCartId());
                builder.append(",");
            }
            int lastIndexOf = builder.lastIndexOf(",");
            if (lastIndexOf > 0) {
                builder.deleteCharAt(lastIndexOf);
            }
            cartId = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject orderPreaction = new OrderConfirmActivity.Builder()
                .setPromotionType("101")
                .setPromotionId(cartId)
                .setOrderPreaction("click_02_35_004")
                .setCartPreaction(cartPreaction)
                .build();
        try {
            // The source key is added to the JSON produced by the builder after build(); a
            // JSONException here only logs and the order screen still opens.
            orderPreaction.put("source", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OrderConfirmActivity.start(mContext, orderPreaction);
    }

    /**
     * Applies the promotional header image and a white-on-transparent title bar, but only when the
     * device supports drawing under the status bar and the parsed config has lock equal to 1 and a
     * header URL.
     */
    private void updateHeaderBg() {
        if (!XesBarUtils.supportStatusBar()) {
            return;
        }
        if (mCartListParserResult != null && mCartListParserResult.promoteSalesConfig != null &&
                mCartListParserResult.promoteSalesConfig.getLock() == 1
                && mCartListParserResult.promoteSalesConfig.getHeader3X() != null) {
            Glide.with(mContext).load(mCartListParserResult.promoteSalesConfig.getHeader3X()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // Glide delivers asynchronously, so the fragment may have been detached or its
                    // activity finishing by now; both are checked before any view is touched.
                    if (resource != null && getActivity() != null && !getActivity().isFinishing()) {
                        try {
                            ivHeader.setImageDrawable(resource);
                            // The header image is sized to cover the status bar plus the title
                            // bar, so the transparent title bar sits on top of it.
                            ivHeader.getLayoutParams().height = (XesBarUtils.getStatusBarHeight(getActivity()) + mView.findViewById(R.id.layout_title_bar).getHeight());

                            appTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bockwite_icon_normal);

                            appTitleBar.setTitleTextColor(getResources().getColor(R.color.COLOR_FFFFFF, getActivity().getTheme()));
                            appTitleBar.setRightTextColor(getResources().getColor(R.color.COLOR_FFFFFF, getActivity().getTheme()));
                            appTitleBar.setTitleBackGround(getResources().getColor(R.color.transparent, getActivity().getTheme()));
                            appTitleBarWrap.setBackgroundColor(getResources().getColor(R.color.transparent, getActivity().getTheme()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * With no selection the real pay button is hidden and a disabled twin is shown in its place.
     * Otherwise the label carries the count, for example 3 selected gives a count of 3 in
     * parentheses, and the background comes from the promotion config when lock is 1.
     */
    private void updatePayTvStatus(List<CartCourseEntity> checkedList) {
        if (checkedList == null || checkedList.isEmpty()) {
            mTvPay.setVisibility(View.INVISIBLE);
            mTvPayUnable.setVisibility(View.VISIBLE);
        } else {
            int size = checkedList.size();
            mTvPay.setText("去支付(" + size + ")");
            if (mCartListParserResult != null && mCartListParserResult.promoteSalesConfig != null &&
                    mCartListParserResult.promoteSalesConfig.getLock() == 1 && mCartListParserResult.promoteSalesConfig.getPromotionBtnColor() != null) {
                try {
                    // The drawable is created once with a 30dp corner radius and reused; only its
                    // colour changes on later calls.
                    if (gradientDrawable == null) {
                        gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(XesDensityUtils.dp2px(30));
                    }
                    // Color.parseColor throws IllegalArgumentException on a malformed colour
                    // string, which drops into the catch and falls back to the default red rounded
                    // background.
                    gradientDrawable.setColor(Color.parseColor(mCartListParserResult.promoteSalesConfig.getPromotionBtnColor()));
                    mTvPay.setBackground(gradientDrawable);
                } catch (Exception e) {
                    mTvPay.setBackgroundResource(R.drawable.shape_rc_e02727_30dp);
                }
            } else {
                mTvPay.setBackgroundResource(R.drawable.shape_rc_e02727_30dp);

            }
            mTvPay.setVisibility(View.VISIBLE);
            mTvPayUnable.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Greys out the delete button with no count when nothing is selected, and shows the selected
     * count with the normal colour and border otherwise.
     */
    private void updateDeleteTvStatus(List<CartCourseEntity> checkedList) {
        if (checkedList == null || checkedList.isEmpty()) {
            mTvDeleteSelected.setText("删除");
            mTvDeleteSelected.setTextColor(Color.parseColor("#66858c96"));
            mTvDeleteSelected.setBackgroundResource(R.drawable.shape_corners_20dp_solid_ffffff_stroke_66adb4be_1dp);
        } else {
            int size = checkedList.size();
            mTvDeleteSelected.setText("删除(" + size + ")");
            mTvDeleteSelected.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_858C96));
            mTvDeleteSelected.setBackgroundResource(R.drawable.shape_corners_20dp_solid_ffffff_stroke_858c96_1dp);
        }
    }

    private void updateSelectAllTvStatus(CartListChecker.CheckerResult result) {
        // A CheckerResult state of 1 is shown as all selected; any other state shows the unchecked
        // icon.
        if (result.state == 1) {
            mSelectAllTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cart_check_selected, 0, 0);
        } else {
            mSelectAllTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cart_check_normal, 0, 0);
        }
    }

    /**
     * Counts main courses whose status is 1 and disables the checkout select-all when there are
     * none. Callers must have a non-null mCartListParserResult. In dataCallBack this runs after
     * updateSelectAllTvStatus so the disabled icon wins over the checked or unchecked one.
     */
    private void updateSelectAllTvEnable() {
        List<CartCourseEntity> courseEntityList = mCartListParserResult.mainCourseEntityList;
        int courseCount = 0;
        for (int i = 0; i < XesEmptyUtils.size(courseEntityList); i++) {
            CartCourseEntity enabledEntity = courseEntityList.get(i);
            if (enabledEntity.getStatus() == 1) {
                courseCount++;
            }
        }
        if (courseCount == 0) {
            mSelectAllTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cart_check_disable, 0, 0);
            mSelectAllTv.setEnabled(false);
        } else {
            // Re-enabling does not reset the icon; the next updateSelectAllTvStatus call sets it.
            mSelectAllTv.setEnabled(true);
        }
    }

    private void updateEditSelectAllTvStatus(CartListChecker.CheckerResult result) {
        if (result.state == 1) {
            mDeleteSelectAllTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cart_check_selected, 0, 0);
        } else {
            mDeleteSelectAllTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cart_check_normal, 0, 0);
        }
    }

    /**
     * Builds the title bar with a right button that toggles edit mode. The button stays invisible
     * until showCartListView reveals it, so edit mode cannot be entered before a non-empty list is
     * shown.
     */
    private void setTitleBar() {
        appTitleBar = new AppTitleBar(getActivity());
        appTitleBar.setTitle("购物车");
        appTitleBar.setOnBtnRightListener(new AppTitleBar.OnRightClickImpl() {
            @Override
            public void onRightClick() {
                // While the overlay is visible (loading, error or empty) the toggle is ignored,
                // which keeps mEditStatus unchanged when there is nothing to edit.
                if(mDataLoadView.getVisibility() == View.VISIBLE){
                    return;
                }
                if (mEditStatus == 0) {
                    mEditStatus = 1;
                    appTitleBar.setBtnRightText("完成");
                    // On entering edit mode the edit-mode selection is passed to CartListChecker
                    // as null before onEditStatusChanged reads it back for the delete bar and
                    // adapter.
                    CartListChecker.getInstance().updateCheckedList(1, null);
                    // The calendar tip belongs to the checkout bar, which edit mode hides, so it
                    // is hidden here as well.
                    vCalendarTip.setVisibility(View.GONE);

                } else if (mEditStatus == 1) {
                    mEditStatus = 0;
                    appTitleBar.setBtnRightText("编辑");
                }
                onEditStatusChanged(mEditStatus);
            }
        });
        appTitleBar.setBtnRightText("编辑");
        appTitleBar.setBtnRightTextSize(14);

        ((TextView) mView.findViewById(R.id.tv_title_bar_content)).setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_212831));
        TextView tvTitleBarRight = mView.findViewById(R.id.btn_title_bar_right);
        tvTitleBarRight.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_212831));
        // The right button starts invisible; showCartListView makes it visible and the empty,
        // error and full-loading views hide it again.
        mView.findViewById(R.id.btn_title_bar_right).setVisibility(View.INVISIBLE);
    }

    /**
     * Wires all click, refresh and scroll listeners. It must run after the views are found in
     * initView and after the adapter is created, because it registers the adapter's action
     * listener.
     */
    private void initEvent() {
        mSelectAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout select-all does not update the UI directly: the toggled list goes
                // through requestCheckCart, which either prices it on the server or, when empty,
                // resets the totals and reloads.
                CartListChecker.CheckerResult toggleCheckList = CartListChecker.getInstance().getToggleCheckList(0);
                requestCheckCart(toggleCheckList.checkList);
                //卡片加车点击全选按钮
                XrsBury.clickBury(getResources().getString(R.string.xesmall_click_02_35_009), toggleCheckList.state == 1 ? "1" : "0");
            }
        });
        mDeleteSelectAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit-mode select-all stays local: the toggled list is stored in the checker, and
                // its result is pushed to the adapter and both delete-bar widgets with no network
                // call.
                CartListChecker.CheckerResult toggleCheckList = CartListChecker.getInstance().getToggleCheckList(1);
                CartListChecker.CheckerResult result = CartListChecker.getInstance().updateCheckedList(1, toggleCheckList.checkList);
                mCourseCartListAdapter.setCheckedList(1, result.checkList);
                mCourseCartListAdapter.notifyDataSetChanged();
                updateEditSelectAllTvStatus(result);
                updateDeleteTvStatus(result.checkList);
                //卡片加车点击全选按钮
                XrsBury.clickBury(getResources().getString(R.string.xesmall_click_02_35_009), result.state == 1 ? "1" : "0");
            }
        });
        mTvDeleteSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion uses the mode 1 list; an empty selection returns before the
                // confirmation dialog or tracking call.
                List<CartCourseEntity> checkedList = CartListChecker.getInstance().getCheckedList(1);
                if (XesEmptyUtils.size(checkedList) <= 0) {
                    return;
                }
                deleteCourseListAction(checkedList);
                //卡片加车删除按钮点击
                StringBuilder stringBuilder = new StringBuilder();
                // Builds a comma-separated product id list for tracking, skipping null entries;
                // products 5 and 8 give "5,8".
                for (int i = 0; i < checkedList.size(); i++) {
                    CartCourseEntity cartCourseEntity = checkedList.get(i);
                    if (null != cartCourseEntity) {
                        if (!TextUtils.isEmpty(stringBuilder)) {
                            stringBuilder.append(",");
                        }
                        stringBuilder.append(cartCourseEntity.getProductId());
                    }
                }
                XrsBury.clickBury(getResources().getString(R.string.xesmall_click_02_35_011), stringBuilder.toString());
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshCartList();
            }
        });
        mTvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout uses the mode 0 list and does nothing when it is empty, which matches
                // the disabled twin shown by updatePayTvStatus.
                final List<CartCourseEntity> checkedList = CartListChecker.getInstance().getCheckedList(0);
                if (XesEmptyUtils.size(checkedList) <= 0) {
                    return;
                }
                buryGoPayClick(checkedList);
                mDataLoadView.showLoadingView();
                // The server validates the selection first. A null entity or a successful one
                // opens order confirmation; a failed verification shows a dialog whose button
                // reloads the cart instead.
                mCourseCartBll.goPay("101", checkedList, null, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objects) {
                        mDataLoadView.hideLoadingView();
                        CartVerifyResultEntity entity = (CartVerifyResultEntity) objects[0];
                        if (entity != null) {
                            if (entity.isSucced()) {
                                startOrderConfirm(checkedList);

                            } else {
                                BuryUtil.show(R.string.show_02_35_023, entity.getStatus());
                                CartAlertDialogUtil.tryShowVerifyDialog(getContext(), entity, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refreshCartList();
                                    }
                                });
                            }
                        } else {
                            startOrderConfirm(checkedList);

                        }
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        // Both onDataFail overloads hide the loading view so a failed request
                        // never leaves the overlay spinning.
                        mDataLoadView.hideLoadingView();
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg, int showFlag) {
                        super.onDataFail(errStatus, failMsg, showFlag);
                        mDataLoadView.hideLoadingView();
                    }
                });
            }
        });
        mCourseCartListAdapter.setOnActionListener(new CartListBetterAdapter.OnActionListener() {

            @Override
            public void onAction(BaseEvent event) {
                if (event == null) {
                    return;
                }

                // Adapter events are dispatched by their runtime type; any other BaseEvent
                // subclass is ignored.
                if (event instanceof CheckCourseActionEvent) {
                    onCheckCourseEvent((CheckCourseActionEvent) event);
                } else if (event instanceof CleanExpiresActionEnvent) {
                    onCleanExpiresEvent((CleanExpiresActionEnvent) event);
                } else if (event instanceof DeleteCourseActionEvent) {
                    onDeleteCourseEvent((DeleteCourseActionEvent) event);
                }
            }
        });

        tvCartCalendar.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Clash ids from the last price check are joined with commas for tracking, for
                // example ids 4 and 9 give "4,9"; with none, the tracking call reports "0" and an
                // empty id string.
                String clashIds = "";
                if (cartCheckEntity != null && cartCheckEntity.getClashIds() != null && !cartCheckEntity.getClashIds().isEmpty()) {
                    for (String clashId : cartCheckEntity.getClashIds()) {
                        clashIds += clashId;
                        clashIds += ",";
                    }
                    if (!TextUtils.isEmpty(clashIds) && clashIds.endsWith(",")) {
                        clashIds = clashIds.substring(0, clashIds.length() - 1);
                    }
                    XrsBury.clickBury(BaseApplication.getContext().getString(R.string.click_02_35_016), "1", clashIds, cartPreaction);
                } else {
                    XrsBury.clickBury(BaseApplication.getContext().getString(R.string.click_02_35_016), "0", "", cartPreaction);
                }
                // The schedule screen receives the product ids of the current checkout selection
                // as strings in the productList bundle entry, or an empty list when nothing is
                // selected.
                ArrayList<String> productList = new ArrayList<>();
                final List<CartCourseEntity> checkedList = CartListChecker.getInstance().getCheckedList(0);
                if (checkedList != null && !checkedList.isEmpty()) {
                    for (CartCourseEntity cartCourseEntity : checkedList) {
                        productList.add(String.valueOf(cartCourseEntity.getProductId()));
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("productList", productList);
                EvriRexRouter.startModule(mContext, "/mall/cartclassschedule/xrsmodule", bundle);
            }
        });
        mCourseRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // True only while the list is idle; the countdown timer checks it so per-second
                // redraws are skipped mid-scroll.
                canScroll = newState == RecyclerView.SCROLL_STATE_IDLE;
            }
        });

        llPromotionPrice.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Hides the calendar tip before opening the coupon panel, and opens the panel only
                // when the last price check returned coupon data.
                if (vCalendarTip != null) {
                    vCalendarTip.setVisibility(View.GONE);
                }
                if (cartCheckEntity != null && cartCheckEntity.getCartCouponEntity() != null) {
                    CartCouponPager pager = new CartCouponPager(mContext, cartCheckEntity.getCartCouponEntity());
                    // The coupon panel is anchored to the checkout bar and shifted up by 56dp.
                    pager.show(mBottomLayout, -XesDensityUtils.dp2px(56));
                    BuryUtil.click(R.string.click_02_35_020, cartPreaction);
                }
            }
        });
    }

    /**
     * Reports the selected courses as a JSON array of objects with course_id, reduce_id, union_id
     * and repurchase_id. For product 11 the first element has course_id "11" plus that course's
     * three ids; a JSONException on one entry still appends whatever that object already holds.
     */
    private void buryGoPayClick(List<CartCourseEntity> checkedList) {
        if (XesEmptyUtils.isEmpty(checkedList)) {
            return;
        }
        JSONArray arrayCourseIds = new JSONArray();
        for (CartCourseEntity cartCourseEntity : checkedList) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("course_id", String.valueOf(cartCourseEntity.getProductId()));
                String reduceId = cartCourseEntity.getReduceId();
                String unionId = cartCourseEntity.getUnionId();
                String repurchaseId = cartCourseEntity.getRepurchaseId();
                obj.put("reduce_id", reduceId);
                obj.put("union_id", unionId);
                obj.put("repurchase_id", repurchaseId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            arrayCourseIds.put(obj);
        }

        BuryUtil.click(R.string.xesmall_click_02_35_004, from, arrayCourseIds.toString(),cartPreaction);
    }

    /**
     * Empty state: hides the list, the edit button and the bottom bars, then reuses the overlay's
     * error view with the course-selection label so the click listeners route to the home screen.
     */
    private void showListEmptyView() {
        mDataLoadView.hideLoadingView();
        vCalendarTip.setVisibility(View.GONE);
        mSmartRefreshLayout.setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.btn_title_bar_right).setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.layout_cart_list_bottom).setVisibility(View.INVISIBLE);
        mDataLoadView.setBtnEmptyTips("去选课");
        mDataLoadView.showErrorView(1, 2);
        // The overlay's own refresh button is restyled as a filled red button with white text and
        // relabelled to match the empty-state label.
        Button btnErrorView = (Button) mDataLoadView.findViewById(R.id.btn_error_refresh);
        if (btnErrorView != null) {
            btnErrorView.setVisibility(View.VISIBLE);
            btnErrorView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            btnErrorView.setBackgroundResource(R.drawable.shape_rc_e02727_30dp);
            btnErrorView.setText("去选课");
        }
    }

    /**
     * Lighter loading state used for reloads while content exists: it shows the spinner over the
     * overlay but leaves the list, edit button and bottom bars visible.
     */
    private void showListLoadingView2() {
        vCalendarTip.setVisibility(View.INVISIBLE);
        mDataLoadView.hideErrorView();
        mDataLoadView.showLoadingView();
    }

    /**
     * Full-screen loading for the first load or an empty adapter: hides the list and both controls
     * before showing the spinner.
     */
    private void showListLoadingView() {
        vCalendarTip.setVisibility(View.INVISIBLE);
        mSmartRefreshLayout.setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.btn_title_bar_right).setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.layout_cart_list_bottom).setVisibility(View.INVISIBLE);
        mDataLoadView.hideErrorView();
        mDataLoadView.showLoadingView();
    }

    /**
     * Error state: hides the list and controls and shows the overlay's error view, whose button
     * label makes the click listener retry via refreshCartList().
     */
    private void showListErrorView() {
        vCalendarTip.setVisibility(View.GONE);
        mDataLoadView.hideLoadingView();
        mSmartRefreshLayout.setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.btn_title_bar_right).setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.layout_cart_list_bottom).setVisibility(View.INVISIBLE);
        mDataLoadView.showErrorView(1, 1);
    }

    /**
     * Reveals the list, the edit button and the bottom bar container; only dataCallBack calls
     * this, after a non-empty response.
     */
    private void showCartListView() {
        mDataLoadView.hideErrorView();
        mDataLoadView.hideLoadingView();

        mView.findViewById(R.id.btn_title_bar_right).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.layout_cart_list_bottom).setVisibility(View.VISIBLE);
        mSmartRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty pending list from AddCartMemoryCheckUtil means a course was just added
        // elsewhere, so the cart reloads with those items to be preselected and scrolled to.
        List<String> cartList = AddCartMemoryCheckUtil.getCartList();
        if (XesEmptyUtils.size(cartList) > 0) {
            refreshCartList(true);
        }

        // Both reload conditions are checked independently of each other.
        if (isNeedReLoad) {
            refreshCartList(true);
            isNeedReLoad = false;
        }
        // canScroll is reset here because onPause sets it false to stop the timer's redraws while
        // the fragment is not visible.
        canScroll = true;
        buryPageStart();
    }

    /**
     * Shows the full loading view only when the adapter has no items, then re-stores the checkout
     * selection in CartListChecker and sends the resulting list with the load so the server can
     * price it. A null result from the checker falls back to the previous list.
     */
    private void refreshCartList() {
        if (mCourseCartListAdapter.getItemCount() == 0) {
            showListLoadingView();
        }
        List<CartCourseEntity> preList = CartListChecker.getInstance().getCheckedList(0);
        CartListChecker.CheckerResult result = CartListChecker.getInstance().updateCheckedList(0, preList);
        List<CartCourseEntity> checkedList = result != null ? result.checkList : preList;
        mCourseCartBll.getCartList(checkedList, null, false, dataCallBack);
    }

    /**
     * Same as refreshCartList() except it also shows the lighter loading overlay when error is
     * true, even if the adapter already has items.
     */
    private void refreshCartList(boolean error) {
        if (mCourseCartListAdapter.getItemCount() == 0 || error) {
            showListLoadingView2();
        }
        List<CartCourseEntity> preList = CartListChecker.getInstance().getCheckedList(0);
        CartListChecker.CheckerResult result = CartListChecker.getInstance().updateCheckedList(0, preList);
        List<CartCourseEntity> checkedList = result != null ? result.checkList : preList;
        mCourseCartBll.getCartList(checkedList, null, false, dataCallBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10012 triggers a reload with the loading overlay on return.
        if (requestCode == 10012) {
            showListLoadingView2();
            refreshCartList(true);
        }
    }

    /**
     * 获取缓存选中的课程
     */
    private List<CartCourseEntity> getCacheCheckCourseList() {
        // 获取之前选择的课程
        List<CartCourseEntity> preCheckedList = CartListChecker.getInstance().getCheckedList(0);
        // getCartList reads the pending ids without removing them; memoryCheckScroll consumes them
        // later, so this must run before it in dataCallBack.
        List<String> cartList = AddCartMemoryCheckUtil.getCartList();
        if (XesEmptyUtils.size(cartList) <= 0) {
            return preCheckedList;
        }
        List<CartCourseEntity> cacheCourseList = new ArrayList<>();
        List<CartItemUIEntity> cartItemUIEntityList = mCartListParserResult.cartItemUIEntityList;
        // Collects course items whose cart id appears in the pending list. With pending ids ["c2"]
        // and items carrying c1 and c2, only the c2 course is passed to the checker to be marked
        // checked in mode 0.
        for (int i = 0; i < cartItemUIEntityList.size(); i++) {
            CartItemUIEntity itemUIEntity = cartItemUIEntityList.get(i);
            Object changedItem = itemUIEntity.getObject();
            if (changedItem instanceof CartCourseEntity) {
                CartCourseEntity entity = (CartCourseEntity) changedItem;
                if (entity != null && cartList.contains(entity.getCartId())) {
                    cacheCourseList.add(entity);
                }
            }
        }

        CartListChecker.CheckerResult result = CartListChecker.getInstance().getTargetCheckList(0, true, cacheCourseList);
        if (result != null) {
            // 默认选中
            return result.checkList;
        } else {
            return preCheckedList;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The Bll must exist before any refresh; requestCheckCart returns early while it is null.
        // When pending ids exist the first load is left to onResume, which reloads when that list
        // is non-empty.
        mCourseCartBll = new CourseCartBll(getContext());
        List<String> cartList = AddCartMemoryCheckUtil.getCartList();
        if (XesEmptyUtils.size(cartList) <= 0) {
            refreshCartList();
        }

    }

    /**
     * Shorthand that prices the selection with the loading overlay shown.
     */
    private void requestCheckCart(List<CartCourseEntity> checkedList) {
        requestCheckCart(checkedList, true);
    }

    private void requestCheckCart(List<CartCourseEntity> checkedList, boolean showLoading) {
        if (mCourseCartBll == null) {
            return;
        }

        // An empty selection skips the server check: totals are set to zero, the promotion row
        // hidden, the empty list stored and pushed to the adapter and bottom bar, and the cart is
        // reloaded.
        if (XesEmptyUtils.size(checkedList) == 0) {
            tvTotalPrice.setText(getString(R.string.xesmall_price_ft, 0));
            llPromotionPrice.setVisibility(View.GONE);
            mCourseCartListAdapter.setCheckedList(0, checkedList);
            mCourseCartListAdapter.notifyDataSetChanged();
            CartListChecker.CheckerResult rst = CartListChecker.getInstance().updateCheckedList(0, checkedList);
            updateSelectAllTvStatus(rst);
            updatePayTvStatus(checkedList);

            refreshCartList();
            return;
        }

        if (showLoading) {
            mDataLoadView.showLoadingView();
        }
        // On success the response updates totals, promotion row, calendar tip and list item data,
        // then stores the selection and redraws. A response that is not successful shows the
        // verify dialog and leaves the UI unchanged.
        mCourseCartBll.checkCart(checkedList, null, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                mDataLoadView.hideLoadingView();
                cartCheckEntity = (CartCheckEntity) objects[0];
                if (cartCheckEntity != null) {
                    if (!cartCheckEntity.isSucced()) {
                        // 结算信息异常
                        CartAlertDialogUtil.tryShowVerifyDialog(mContext, cartCheckEntity, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refreshCartList();
                            }
                        });
                    } else {

                        tvTotalPriceSy.setText("合计：");
                        tvTotalPrice.setText(getString(R.string.xesmall_price_ft, cartCheckEntity.getPrice()));
                        // The promotion row appears only for a positive promotion price; the
                        // coupon arrow icon and its 5dp padding are added only when coupon data
                        // exists, matching the llPromotionPrice click handler's condition.
                        if (cartCheckEntity.getPromotionPrice() > 0) {
                            tvPromotionPrice.setText(getString(R.string.xesmall_price_ft, cartCheckEntity.getPromotionPrice()));
                            llPromotionPrice.setVisibility(View.VISIBLE);
                            if (cartCheckEntity.getCartCouponEntity() != null) {
                                tvPromotionPrice.setCompoundDrawablePadding(XesDensityUtils.dp2px(5));
                                tvPromotionPrice.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cart_coupon_tip, 0);
                            } else {
                                tvPromotionPrice.setCompoundDrawablePadding(0);
                                tvPromotionPrice.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                            }
                        } else {
                            llPromotionPrice.setVisibility(View.GONE);
                        }

                        String calendarTip = cartCheckEntity.getCalendarTip();
                        if (!TextUtils.isEmpty(calendarTip) && mCartListParserResult != null && mCartListParserResult.isShowCalendarIcon()) {
                            // The tip is positioned only while the checkout bar is visible, since
                            // in edit mode that bar is invisible and the button has no meaningful
                            // position.
                            if (mBottomLayout.getVisibility() == View.VISIBLE) {
                                int width = tvCartCalendar.getWidth();
                                int left = tvCartCalendar.getLeft();
                                int recommendTipWidth  = 191;
                                // The tip's left margin places its right part over the calendar
                                // button's centre using a fixed 191 px offset, which is not
                                // converted from dp. For left 300 and width 120 the margin is 300
                                // + 60 - 191 = 169 px.
                                int left2 = left + width / 2 - recommendTipWidth;
                                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) vCalendarTip.getLayoutParams();
                                relativeParams.leftMargin = left2;
                                vCalendarTip.setLayoutParams(relativeParams);
                                vCalendarTip.setVisibility(View.VISIBLE);
                                tvCalendarTip.setText(calendarTip);
                                XrsBury.showBury(BaseApplication.getContext().getString(R.string.show_02_35_018));
                            }
                        } else {
                            vCalendarTip.setVisibility(View.GONE);
                        }

                        // Union and exchange infos are applied whenever a parsed list exists, even
                        // when the response has no heap infos.
                        if (XesEmptyUtils.isNotEmpty(cartCheckEntity.getHeapInfos()) && mCartListParserResult != null && XesEmptyUtils.isNotEmpty(mCartListParserResult.cartItemUIEntityList)) {
                            // Heap promotion items are type 2 lookups for union and exchange but
                            // type 1 here; after updating them the countdown timer is restarted so
                            // it picks up new remaining times.
                            resetCartPromotionInfo(cartCheckEntity.getHeapInfos(), 1);
                            startTimer();
                        }
                        if (mCartListParserResult != null && XesEmptyUtils.isNotEmpty(mCartListParserResult.cartItemUIEntityList)) {
                            resetCartPromotionInfo(cartCheckEntity.getUnionInfos(), 2);
                            resetCartPromotionInfo(cartCheckEntity.getExchangeInfos(), 2);
                        }

                        if (XesEmptyUtils.isNotEmpty(cartCheckEntity.getCartCourseEntityList()) &&
                                mCartListParserResult != null && XesEmptyUtils.isNotEmpty(mCartListParserResult.cartItemUIEntityList)) {
                            // Course data from the check response overwrites the matching list
                            // items in place so the redraw below shows server-side values.
                            compareAndChange(cartCheckEntity.getCartCourseEntityList(), mCartListParserResult.cartItemUIEntityList);
                        }

                        // The selection is stored again only after a successful check, and the
                        // adapter, select-all icon and pay button all read the result from the
                        // checker.
                        CartListChecker.CheckerResult rst = CartListChecker.getInstance().updateCheckedList(0, checkedList);
                        mCourseCartListAdapter.setCheckedList(0, rst.checkList);
                        updateSelectAllTvStatus(rst);
                        updatePayTvStatus(rst.checkList);

                        mCourseCartListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg, int showFlag) {
                // Both failure overloads only hide the overlay; totals and selection keep their
                // previous values.
                super.onDataFail(errStatus, failMsg, showFlag);
                mDataLoadView.hideLoadingView();
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                mDataLoadView.hideLoadingView();
            }
        });
    }

    /**
     * Restarts the countdown: cancels any running timer, rebuilds the list from heap promotion
     * infos that still show a countdown, and schedules a tick every 1000 ms with no initial delay.
     * Requires mCartListParserResult to be non-null.
     */
    private void startTimer() {
        if (safeCountDownTimer != null) {
            safeCountDownTimer.cancel();
            safeCountDownTimer = null;
        }
        if (mCartListParserResult == null) {
            return;
        }
        List<CartHeapEntity> cartHeapEntityList = mCartListParserResult.cartHeapEntityList;
        if (gCartPromotionInfoEntity != null) {
            // The existing synchronized list is cleared and reused rather than replaced, so the
            // old task's reference, if still running, sees the same list.
            gCartPromotionInfoEntity.clear();
        }
        for (CartHeapEntity cartHeapEntity : cartHeapEntityList) {
            if (cartHeapEntity == null) {
                continue;
            }
            CartPromotionInfoEntity heapInfo = cartHeapEntity.getHeapInfo();
            if (heapInfo != null && heapInfo.showPromotionTime()) {
                if (gCartPromotionInfoEntity == null) {
                    gCartPromotionInfoEntity = Collections.synchronizedList(new ArrayList<CartPromotionInfoEntity>());
                }
                gCartPromotionInfoEntity.add(cartHeapEntity.getHeapInfo());
            }
        }
        safeCountDownTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // With no countdowns left the timer cancels itself on its first tick.
                    if (gCartPromotionInfoEntity == null || gCartPromotionInfoEntity.isEmpty()) {
                        if (safeCountDownTimer != null) {
                            safeCountDownTimer.cancel();
                        }
                    } else {
                        /**
                         * java.util.ConcurrentModificationException
                         * 在遍历的时候，对集合元素进行删除修改等操作
                         */
                        synchronized (gCartPromotionInfoEntity) {
                        Iterator<CartPromotionInfoEntity> listItr = gCartPromotionInfoEntity.iterator();
                        CartPromotionInfoEntity promotionInfoEntity;
                        while (listItr.hasNext()) {
                            promotionInfoEntity = listItr.next();
                            if (promotionInfoEntity == null) {
                                listItr.remove();
                                continue;
                            }
                            Activity activity = getActivity();
                            // Each tick subtracts one from the remaining time; showPromotionTime
                            // then decides whether the countdown is still running.
                            promotionInfoEntity.setPromotionTime(promotionInfoEntity.getPromotionTime() - 1);
                            boolean showPromotionTime = promotionInfoEntity.showPromotionTime();
                            if (showPromotionTime) {
                                // Redraws are posted to the UI thread only while the list is idle
                                // and the fragment is resumed, so ticks during scrolling or while
                                // paused update the data without redrawing.
                                if (activity != null && canScroll) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mCourseCartListAdapter != null) {
                                                mCourseCartListAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // An expired countdown is removed through the iterator and a cart
                                // reload is posted, which in turn calls startTimer again via
                                // dataCallBack.
                                listItr.remove();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            /**
                                             * 倒计时结束后刷新购物车
                                             */
                                            refreshCartList();
                                        }
                                    });
                                }
                            }
                        }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Timer callbacks run on the timer's own background thread, so every UI change above goes
        // through runOnUiThread.
        safeCountDownTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * 用校验返回的课程信息覆盖列表中相同商品的课程
     */
    private void compareAndChange(List<CartCourseEntity> courseEntityListIn, List<CartItemUIEntity> cartItemUIEntities) {

        // Matching is by product id and runs over every pair, so with duplicate incoming product
        // ids the last match wins; non-course list items and null entries are skipped.
        if (courseEntityListIn == null || courseEntityListIn.isEmpty()) {
            return;
        }

        for (CartItemUIEntity itemUIEntity : cartItemUIEntities) {
            if (itemUIEntity == null || !(itemUIEntity.getObject() instanceof CartCourseEntity)) {
                continue;
            }
            CartCourseEntity courseEntityMain = (CartCourseEntity) itemUIEntity.getObject();
            for (CartCourseEntity couserEntityIn : courseEntityListIn) {
                if (couserEntityIn == null) {
                    continue;
                }
                if (courseEntityMain.getProductId() == couserEntityIn.getProductId()) {
                    copy(courseEntityMain, couserEntityIn);
                }
            }
        }
    }

    /**
     * Copies every field declared on the destination's runtime class from source by reflection,
     * then restores the five values that describe the item's place in the list. Fields inherited
     * from superclasses are not copied, since getDeclaredFields covers only the class itself.
     */
    private void copy(CartCourseEntity destination, CartCourseEntity source) {
        try {
            Class<?> sourceClazz = destination.getClass();
            Field[] fields = sourceClazz.getDeclaredFields();
            // Item type, pager, parent, children and flag are saved first because the field loop
            // overwrites them with the source's values.
            int itemType = destination.getItemType();
            int pager = destination.getPager();
            CartCourseEntity parentCourse = destination.getParentCourse();
            List<CartCourseEntity> childrenCourseList = destination.getChildrenCourseList();
            Object flag = destination.getFlag();
            for (Field field : fields) {
                String name = field.getName();
                Field sourceField = sourceClazz.getDeclaredField(name);
                sourceField.setAccessible(true);
                Object object = sourceField.get(source);
                Field destinationField = sourceClazz.getDeclaredField(name);
                destinationField.setAccessible(true);
                destinationField.set(destination, object);
            }
            destination.setPager(pager);
            destination.setItemType(itemType);
            destination.setChildrenCourseList(childrenCourseList);
            destination.setParentCourse(parentCourse);
            destination.setFlag(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each incoming info, finds list items of the given item type with the same promotion id
     * and type and copies the new values into them; a course id of 0 matches any course. Returns
     * true if at least one item was updated.
     */
    private boolean resetCartPromotionInfo(List<CartPromotionInfoEntity> info, int type) {
        if (info == null || info.size() == 0) {
            return false;
        }
        boolean changed = false;
        for (CartPromotionInfoEntity proInfoEntity : info) {
            if (proInfoEntity == null) {
                continue;
            }
            int promotionId = proInfoEntity.getPromotionId();
            int promotionType = proInfoEntity.getPromotionType();
            int courseId = proInfoEntity.getCourseId();
            for (int i = 0; i < mCartListParserResult.cartItemUIEntityList.size(); i++) {
                CartItemUIEntity itemUIEntity = mCartListParserResult.cartItemUIEntityList.get(i);
                if (itemUIEntity == null) {
                    continue;
                }
                int itemType = itemUIEntity.getItemType();
                if (itemType == type) {
                    // The cast relies on list items of the given type holding a
                    // CartPromotionInfoEntity.
                    CartPromotionInfoEntity promotionInfoEntity = (CartPromotionInfoEntity) itemUIEntity.getObject();
                    if (promotionInfoEntity != null && promotionInfoEntity.getPromotionId() == promotionId
                            && promotionType == promotionInfoEntity.getPromotionType()) {
                        if (courseId == 0 || courseId == promotionInfoEntity.getCourseId()) {
                            promotionInfoEntity.copyValue(proInfoEntity);
                            changed = true;
                        }
                    }
                }
            }
        }
        return changed;
    }

    /**
     * 从 index 开始的连续课程中是否包含指定课程
     *
     * @param index    起始位置
     * @param courseId 课程 id
     */
    private boolean promotionCourseId(int index, int courseId) {
        boolean ptGoupCourse = false;
        boolean hasBeforeCourse = false;
        for (int i = index; i < mCartListParserResult.cartItemUIEntityList.size(); i++) {
            CartItemUIEntity itemUIEntity = mCartListParserResult.cartItemUIEntityList.get(i);
            if (itemUIEntity == null) {
                continue;
            }
            Object objectInfo = itemUIEntity.getObject();
            if (objectInfo instanceof CartCourseEntity) {
                CartCourseEntity cartCourseEntity = (CartCourseEntity) objectInfo;
                if (cartCourseEntity != null && courseId == cartCourseEntity.getProductId()) {
                    ptGoupCourse = true;
                    break;
                } else {
                    hasBeforeCourse = true;
                }
            } else if (hasBeforeCourse) {
                break;
            }
        }
        return ptGoupCourse;
    }

    /**
     * Wraps the single course in a list. Expired courses get their own confirmation dialog title;
     * others go through deleteCourseListAction.
     */
    private void onDeleteCourseEvent(DeleteCourseActionEvent event) {
        if (event == null || event.cartCourseEntity == null) {
            return;
        }
        List<CartCourseEntity> checkedList = new ArrayList<>();
        checkedList.add(event.cartCourseEntity);
        if (event.cartCourseEntity.isExpire()) {
            int size = XesEmptyUtils.size(checkedList);
            if (size <= 0) {
                return;
            }

            StringBuilder builder = null;
            String title = "确定删除失效课程？";

            // A single course with children is shown as a group: its name followed by each child
            // name on its own line, with the group title and dialog style 2; without children the
            // message is null and style 1 is used.
            if (size == 1) {
                CartCourseEntity courseEntity = checkedList.get(0);
                List<CartCourseEntity> children = courseEntity.getChildrenCourseList();
                if (XesEmptyUtils.size(children) > 0) {
                    builder = new StringBuilder(courseEntity.getCourseName());
                    for (CartCourseEntity childCourse : children) {
                        builder.append("\n").append(childCourse.getCourseName());
                    }

                    title = "是否删除组合？";
                }
            }

            int dialogStyle = 2;
            if (builder == null) {
                dialogStyle = 1;
            }
            final ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, ((XrsBaseFragmentActivity) mContext).getApplication(), false, dialogStyle);
            confirmAlertDialog.initInfo(title, builder != null ? builder.toString() : null);
            confirmAlertDialog.setVerifyShowText("删除");
            confirmAlertDialog.setCancelShowText("取消");
            confirmAlertDialog.showDialog(true, false);
            confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request runs only after the user confirms. On a successful status
                    // a toast is shown and the cart reloads; a failure only reaches the base
                    // callback.
                    mCourseCartBll.removeCartCourses(checkedList, new DataLoadEntity(mContext), new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objects) {
                            ResponseEntity responseEntity = (ResponseEntity) objects[0];
                            if (responseEntity.isStatus()) {
                                XesToastUtils.showToast("删除成功");
                                refreshCartList();
                            }
                        }

                        @Override
                        public void onDataFail(int errStatus, String failMsg) {
                            super.onDataFail(errStatus, failMsg);
                        }
                    });
                }
            });

            CartCourseEntity entityMain = checkedList.get(0);
            //卡片加车失效课程单个删除点击
            XrsBury.clickBury(getResources().getString(R.string.xesmall_click_02_35_006), entityMain != null ? String.valueOf(entityMain.getProductId()) : "");
        } else {
            deleteCourseListAction(checkedList);
        }
    }

    private void onCheckCourseEvent(CheckCourseActionEvent event) {
        if (event == null || event.cartCourseEntitys == null) {
            return;
        }

        // Mode 0 selection changes go through the server price check; mode 1 changes stay local
        // and update the adapter and delete bar directly.
        if (event.mode == 0) {
            CartListChecker.CheckerResult result = CartListChecker.getInstance().getTargetCheckList(event.mode, event.check, event.cartCourseEntitys);
            requestCheckCart(result.checkList);
            //卡片按钮点击
            int productPromotionType = 0;
            int productId = 0;
            if (XesEmptyUtils.isNotEmpty(result.checkList)) {
                CartCourseEntity cartCourseEntity = result.checkList.get(0);
                productPromotionType = cartCourseEntity.getProductPromotionType();
                productId = cartCourseEntity.getProductId();
            }
            // Tracking reports whether the course was checked, "0" when the first selected
            // course's promotion type is 3 and "1" otherwise, plus its product id, which is 0 when
            // the result list is empty.
            XrsBury.clickBury(getResources().getString(R.string.xesmall_click_02_35_008), event.check ? "1" : "0", productPromotionType == 3 ? "0" : "1", String.valueOf(productId));
        } else if (event.mode == 1) {
            CartListChecker.CheckerResult result = CartListChecker.getInstance().getTargetCheckList(event.mode, event.check, event.cartCourseEntitys);
            CartListChecker.CheckerResult rst = CartListChecker.getInstance().updateCheckedList(event.mode, result.checkList);
            mCourseCartListAdapter.setCheckedList(1, rst.checkList);
            mCourseCartListAdapter.notifyDataSetChanged();
            updateEditSelectAllTvStatus(rst);
            updateDeleteTvStatus(rst.checkList);
        }
    }

    private void onCleanExpiresEvent(CleanExpiresActionEnvent envent) {
        // Does nothing unless the current result has expired courses.
        if (mCartListParserResult == null || XesEmptyUtils.size(mCartListParserResult.expireCourseEntityList) <= 0) {
            return;
        }
        final ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, ((XrsBaseFragmentActivity) mContext).getApplication(), false, 1);
        confirmAlertDialog.initInfo("确认删除失效课程？");
        confirmAlertDialog.setVerifyShowText("删除");
        confirmAlertDialog.setCancelShowText("取消");
        confirmAlertDialog.showDialog();
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCartListParserResult is read when the user confirms, so a reload that finished
                // while the dialog was open sends the newer expired list.
                mCourseCartBll.cleanExpireCourse(mCartListParserResult.expireCourseEntityList, new DataLoadEntity(mContext), new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objects) {

                        refreshCartList();
                    }
                });
            }
        });
        //卡片加车清理失效课程按钮点击
        XrsBury.clickBury(getResources().getString(R.string.xesmall_click_02_35_007));
    }

    /**
     * Shows a confirmation dialog for the given list; the removal request and reload happen only
     * when the user confirms. The tracking call below fires as soon as the dialog is shown.
     */
    private void deleteCourseListAction(List<CartCourseEntity> checkedList) {
        int size = XesEmptyUtils.size(checkedList);
        if (size <= 0) {
            return;
        }

        StringBuilder builder = null;
        String title = "确定删除所选课程？";

        if (size == 1) {
            CartCourseEntity courseEntity = checkedList.get(0);
            List<CartCourseEntity> children = courseEntity.getChildrenCourseList();
            if (XesEmptyUtils.size(children) > 0) {
                builder = new StringBuilder(courseEntity.getCourseName());
                for (CartCourseEntity childCourse : children) {
                    builder.append("\n").append(childCourse.getCourseName());
                }

                title = "是否删除组合？";
            }
        }

        int dialogStyle = 2;
        if (builder == null) {
            dialogStyle = 1;
        }
        final ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, ((XrsBaseFragmentActivity) mContext).getApplication(), false, dialogStyle);
        confirmAlertDialog.initInfo(title, builder != null ? builder.toString() : null);
        confirmAlertDialog.setVerifyShowText("删除");
        confirmAlertDialog.setCancelShowText("取消");
        confirmAlertDialog.showDialog(true, false);
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCourseCartBll.removeCartCourses(checkedList, new DataLoadEntity(mContext), new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objects) {
                        ResponseEntity responseEntity = (ResponseEntity) objects[0];
                        if (responseEntity.isStatus()) {
                            XesToastUtils.showToast("删除成功");
                            refreshCartList();
                        }
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                    }
                });
            }
        });

        CartCourseEntity entityMain = checkedList.get(0);
        //卡片加车单个删除点击
        XrsBury.clickBury(getResources().getString(R.string.xesmall_click_02_35_006), entityMain != null ? String.valueOf(entityMain.getProductId()) : "");
    }

    /**
     * 滚动到指定位置
     *
     * @param checkedList
     */
    private void memoryCheckScroll(List<CartCourseEntity> checkedList) {
        // Reads and consumes the pending cart ids, so later onResume calls no longer reload for
        // them. Only the first pending id is used for scrolling.
        List<String> greenCartIdList = AddCartMemoryCheckUtil.getAndRemoveCartList();
        if (XesEmptyUtils.size(greenCartIdList) <= 0) {
            return;
        }

        // If no item matches the first pending id, location stays 0 and the list scrolls to the
        // top.
        int location = 0;
        String cartId = greenCartIdList.get(0);
        if (mCartListParserResult != null && XesEmptyUtils.size(mCartListParserResult.cartItemUIEntityList) > 0) {
            for (int i = 0; i < XesEmptyUtils.size(mCartListParserResult.cartItemUIEntityList); i++) {
                Object object = mCartListParserResult.cartItemUIEntityList.get(i).getObject();
                if (object instanceof CartCourseEntity && TextUtils.equals(((CartCourseEntity) object).getCartId(), cartId)) {
                    location = i;
                    break;
                }
            }
            if (location < mCourseCartListAdapter.getItemCount()) {
                try {
                    mCourseRecyclerView.scrollToPosition(location);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shared callback for every cart load. A non-empty list shows the cart, restores both
     * selections, preselects newly added courses, scrolls to them, restarts countdowns and prices
     * the selection; an empty one clears the adapter and shows the empty state.
     */
    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            mSmartRefreshLayout.finishRefresh();
            mCartListParserResult = (CartListParserResult) objects[0];
            updateHeaderBg();
            // 显示查看课表按钮
            if (mCartListParserResult != null && mCartListParserResult.isShowCalendarIcon()) {
                tvCartCalendar.setVisibility(View.VISIBLE);
                vCartCalendarLine.setVisibility(View.VISIBLE);
            } else {
                tvCartCalendar.setVisibility(View.GONE);
                vCartCalendarLine.setVisibility(View.GONE);
            }
            List<CartItemUIEntity> cartItemUIEntityList = null;
            if (mCartListParserResult != null) {
                cartItemUIEntityList = mCartListParserResult.cartItemUIEntityList;
            }
            if (XesEmptyUtils.size(cartItemUIEntityList) > 0) {
                // Both stored selections are pushed to the adapter before new data arrives, so the
                // first bind already shows the right check marks.
                mCourseCartListAdapter.setCheckedList(1, CartListChecker.getInstance().getCheckedList(1));
                mCourseCartListAdapter.setCheckedList(0, CartListChecker.getInstance().getCheckedList(0));
                mCourseCartListAdapter.updateData(cartItemUIEntityList);

                showCartListView();
                // The checker is given the new result before getCacheCheckCourseList, which asks
                // it to check the pending courses against the fresh data.
                CartListChecker.getInstance().refreshListData(mCartListParserResult);
                List<CartCourseEntity> checkedList = getCacheCheckCourseList();
                /**获取需要滚动的位置*/
                memoryCheckScroll(checkedList);
                if (checkedList == null) {
                    checkedList = new ArrayList<>();
                }
                startTimer();
                if (XesEmptyUtils.isNotEmpty(checkedList)) {
                    // With a selection the server check runs without the overlay, since the list
                    // is already visible; the else branch resets totals locally because
                    // requestCheckCart would reload again on an empty list.
                    requestCheckCart(checkedList, false);
                } else {
                    llPromotionPrice.setVisibility(View.GONE);
                    vCalendarTip.setVisibility(View.GONE);
                    tvTotalPrice.setText(getString(R.string.xesmall_price_ft, 0));
                    tvPromotionPrice.setText("");
                    mCourseCartListAdapter.setCheckedList(0, checkedList);
                    mCourseCartListAdapter.notifyDataSetChanged();
                    updatePayTvStatus(checkedList);
                    CartListChecker.CheckerResult result = CartListChecker.getInstance().getCurrentResult(0);
                    updateSelectAllTvStatus(result);
                }

                updateSelectAllTvEnable();

                // In edit mode the delete bar is refreshed from the checker's mode 1 state so
                // counts stay right after the reload.
                if (mEditStatus == 1) {
                    CartListChecker.CheckerResult deleteResult = CartListChecker.getInstance().getCurrentResult(1);
                    if (deleteResult != null) {
                        updateDeleteTvStatus(deleteResult.checkList);
                        updateEditSelectAllTvStatus(deleteResult);
                    }
                }


                StringBuilder recommondIds = new StringBuilder();
                StringBuilder productIds = new StringBuilder();
                // Collects product ids of all course items and, separately, of those with a
                // recommendation title, each comma-joined without a trailing comma. Products 11
                // and 12 with a title only on 12 give "11,12" and "12".
                for (CartItemUIEntity uiEntity : cartItemUIEntityList) {
                    Object object = uiEntity.getObject();
                    if (object instanceof CartCourseEntity) {
                        CartCourseEntity course = (CartCourseEntity) object;
                        productIds.append(course.getProductId()).append(",");
                        if(!TextUtils.isEmpty(course.getRecommondTitle())){
                            recommondIds.append(course.getProductId()).append(",");
                        }
                    }
                }
                if(recommondIds.length() > 0){
                    recommondIds.setLength(recommondIds.length() - 1);
                }
                if(productIds.length() > 0){
                    productIds.setLength(productIds.length() - 1);
                }
                BuryUtil.show(R.string.show_02_35_017, recommondIds.toString());
                BuryUtil.show(R.string.show_02_35_019, productIds.toString());
            } else {
                mCourseCartListAdapter.updateData(new ArrayList<>());

                showListEmptyView();
            }

        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            // A failed load clears the adapter, so the next refreshCartList() shows the full
            // loading view again.
            super.onDataFail(errStatus, failMsg);
            mSmartRefreshLayout.finishRefresh();
            mCourseCartListAdapter.updateData(new ArrayList<>());

            showListErrorView();
        }
    };

    /**
     * Mode 1 shows the delete bar, hides the checkout bar and loads the edit selection into the
     * adapter; mode 0 does the reverse with the checkout selection. Both end with a full redraw.
     */
    private void onEditStatusChanged(int mode) {
        if (mode == 1) {
            mBottomDeleteLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.INVISIBLE);
            mCourseCartListAdapter.setMode(1);
            mCourseCartListAdapter.setCheckedList(1, CartListChecker.getInstance().getCheckedList(1));
            CartListChecker.CheckerResult result = CartListChecker.getInstance().getCurrentResult(1);
            updateEditSelectAllTvStatus(result);
            updateDeleteTvStatus(CartListChecker.getInstance().getCheckedList(1));
            //卡片加车点击编辑按钮
            XrsBury.clickBury(getResources().getString(R.string.xesmall_click_02_35_010));
        } else {
            mBottomDeleteLayout.setVisibility(View.INVISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);
            mCourseCartListAdapter.setMode(0);
            mCourseCartListAdapter.setCheckedList(0, CartListChecker.getInstance().getCheckedList(0));
        }
        mCourseCartListAdapter.notifyDataSetChanged();
    }

    @Override
    public XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // CartListChecker is a singleton, so its state is released with this view.
        CartListChecker.getInstance().onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        buryPageEnd();
        // Stops the countdown from posting redraws while the fragment is not in the foreground;
        // onResume turns it back on.
        canScroll = false;
    }

    void buryPageStart() {
        // Reports the number of main courses, or 0 before the first successful load.
        int totalCount = mCartListParserResult != null ? XesEmptyUtils.size(mCartListParserResult.mainCourseEntityList) : 0;
        BuryUtil.pageStartBury(R.string.xesmall_pv_136, String.valueOf(totalCount), "", "", "", "", "", cartPreaction);
    }

    /**
     * Sends a page-end event with the main course count plus "0"/"1" flags: one for any main
     * course with status 5, and one each for promotion types 21, 3, 25 and 15 among the list's
     * promotion items. pageEndBury receives them in the order flashSale, orgDiscount, fullGift,
     * heapSale.
     */
    void buryPageEnd() {
        int totalCount = 0;
        String loseEfficacy = "0";
        String fullGift = "0";
        String flashSale = "0";
        String orgDiscount = "0";
        String heapSale = "0";
        if (mCartListParserResult != null) {
            totalCount = XesEmptyUtils.size(mCartListParserResult.mainCourseEntityList);
            if (mCartListParserResult.mainCourseEntityList != null) {
                for (CartCourseEntity cartCourseEntity : mCartListParserResult.mainCourseEntityList) {
                    if (cartCourseEntity == null) {
                        continue;
                    }
                    if (cartCourseEntity.getStatus() == 5) {
                        loseEfficacy = "1";
                    }
                }
            }
            if (mCartListParserResult.cartItemUIEntityList != null) {
                for (CartItemUIEntity itemUIEntity : mCartListParserResult.cartItemUIEntityList) {
                    if (itemUIEntity == null) {
                        continue;
                    }
                    if (itemUIEntity.getObject() instanceof CartPromotionInfoEntity) {
                        CartPromotionInfoEntity promotionInfoEntity = (CartPromotionInfoEntity) itemUIEntity.getObject();
                        if (promotionInfoEntity == null) {
                            continue;
                        }
                        int promotionType = promotionInfoEntity.getPromotionType();
                        switch (promotionType) {
                            case 21:
                                orgDiscount = "1";
                                break;
                            case 3:
                                flashSale = "1";
                                break;
                            case 25:
                                fullGift = "1";
                                break;
                            case 15:
                                heapSale = "1";
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        BuryUtil.pageEndBury(R.string.xesmall_pv_136, String.valueOf(totalCount), loseEfficacy, flashSale,
                orgDiscount, fullGift, heapSale, cartPreaction);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // canScroll is cleared first so a tick already running skips its redraw, then both
            // timer and task are cancelled; a failure here is reported instead of thrown.
            canScroll = false;
            if (safeCountDownTimer != null) {
                safeCountDownTimer.cancel();
                safeCountDownTimer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }
}
