/*
 * Shows one tab of a paged order list. The constructor stores the tab's type entity, builds the
 * data-load helper, optionally fetches page one, then wires the adapter and the refresh listeners.
 * Each fetch goes through OrderListBll with the current page and filter. orderListCallBack then
 * clears or appends into orderEntityList, which the adapter renders in place, advances curPage and
 * sets the footer state. Pull-to-refresh, a changed filter or an empty tab on reselection, and a
 * successful cancel restart from page one, while load-more requests the next page; item clicks,
 * resume and pause report analytics built by getUmsParam.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.OrderListItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.OrderListDetailActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.list.OrderListActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderListBll;
import com.evrirex.parentsmeeting.modules.personals.widget.RecyclerViewSpacesItemDecoration;
import com.evrirex.parentsmeeting.modules.xesmall.entity.MallSubjectEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPageEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderTypeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.SwitchYearEntity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.footer.ClassicsFooter;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderListPager extends BasePager<MallSubjectEntity> {

    private RecyclerView mRvOrder;
    private SmartRefreshLayout lvOrderList;
    private PageDataLoadEntity mDataLoadEntity;
    OrderListBll orderListBll;
    private OrderListActivity.EditAddress editAddress;
    /**
     * The same list instance is handed to the adapter (after the constructor replaces it with the
     * entity's own list), so it is only changed in place with clear and addAll; assigning a new
     * list here would leave the adapter showing stale rows.
     */
    ArrayList<OrderEntity> orderEntityList = new ArrayList<>();
    private OrderListItem mMSwitchYearItem;
    private RCommonAdapter<OrderEntity> subjectAdapter;
    private OrderPageEntity pageEntity = new OrderPageEntity();
    /**
     * One-based number of the next page to request; every initial load resets it to 1.
     */
    private int curPage = 1;
    private OrderTypeEntity mEntity;
    /**
     * Filter value sent with each request; the value 1 also selects the filter-specific empty and
     * end-of-list tips for every tab type except 2.
     */
    private int filterNum = 1;
    private ClassicsFooter mClassicsFooter;
    protected RelativeLayout mRlRefreshBackGround;
    private String mPageName;

    public OrderListPager(Context context, OrderTypeEntity entity, boolean isFirst) {
        super(context);
        this.mEntity = entity;
        // initData below reads mRlRefreshBackGround and mView, so the views from initView must
        // already exist at this point.
        orderEntityList = entity.getOrderEntitys();
        initData();
        // The type must be set before the first fetch, because initPageData sends pageEntity with
        // the request.
        pageEntity.setType(mEntity.getType());
        if (isFirst) {
            // This fetch can start before initAdapter has created subjectAdapter, which is why the
            // success callback null-checks the adapter before notifying it.
            initPageData(true, true);
        }
        // Tab type maps to the analytics page name: 0 all, 1 paid, 2 unpaid, 3 canceled, any other
        // value unfinished.
        if (mEntity.getType() == 0) {
            mPageName = "all";
        } else if (mEntity.getType() == 1) {
            mPageName = "paid";
        } else if (mEntity.getType() == 2) {
            mPageName = "unpaid";
        } else if (mEntity.getType() == 3) {
            mPageName = "canceled";
        } else {
            mPageName = "unfinished";
        }
        initAdapter();
        // initListener registers a click listener on subjectAdapter, so it must run after
        // initAdapter.
        initListener();
    }

    public void setFilterNum(int filterNum) {
        this.filterNum = filterNum;
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.pager_order_list, null);
        mRvOrder = mView.findViewById(R.id.plv_order_list);
        mRvOrder.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        HashMap<String, Integer> mValue = new HashMap<>();
        mValue.put("top_decoration", XesDensityUtils.dp2px(8));
        mRvOrder.addItemDecoration(new RecyclerViewSpacesItemDecoration(mValue));
        mClassicsFooter = mView.findViewById(R.id.refresh_footer);
        lvOrderList = mView.findViewById(R.id.plv_order_list_content);
        mRlRefreshBackGround = mView.findViewById(R.id.rl_order_list_content);
        lvOrderList.setEnableLoadMoreWhenContentNotFull(false);
        lvOrderList.setEnableFooterFollowWhenLoadFinished(true);
        return mView;
    }

    /**
     * 切换tab时，筛选条件变化或当前无数据则重新请求一次数据
     *
     * @param filterType
     */
    public void onPageSelected(int filterType) {
        // A new filter always reloads; with the same filter, a tab that already has rows only
        // refreshes its tips, and an empty tab reloads.
        if (filterNum != filterType) {
            filterNum = filterType;
        } else {
            if (getOrderListData() != null && getOrderListData().size() != 0) {
                updateEmptyString();
                return;
            }
        }
        lvOrderList.closeHeaderOrFooter();
        initPageData(true, true);
    }

    private void initAdapter() {
        subjectAdapter = new RCommonAdapter<>(mContext, orderEntityList);
        mRvOrder.setAdapter(subjectAdapter);
        mMSwitchYearItem = new OrderListItem(mPageName);
        mMSwitchYearItem.setOnClickExpand(new OrderListItem.OnExpandOrderListener() {
            @Override
            public void onExpandOrder(int position) {
                // Toggles the expanded flag of the tapped order and redraws only that row; taps
                // are ignored while the list is empty.
                if (!XesEmptyUtils.isEmpty(orderEntityList)) {
                    OrderEntity mOrderEntity = orderEntityList.get(position);
                    if (mOrderEntity.isExpanded()) {
                        mOrderEntity.setExpanded(false);
                    } else {
                        mOrderEntity.setExpanded(true);
                    }
                    subjectAdapter.notifyItemChanged(position);
                }
            }
        });
        subjectAdapter.addItemViewDelegate(mMSwitchYearItem);
    }

    @Override
    public void initData() {
        // A new OrderListBll is created on every call, while the data-load entity is built only
        // once and later updated through updateEmptyString.
        orderListBll = new OrderListBll(mContext);
        if (mDataLoadEntity == null) {
            mDataLoadEntity = new PageDataLoadEntity(mView, mRlRefreshBackGround.getId(), 1)
                    .setWebErrorTip(R.string.web_error_tip_default)
                    .setDataIsEmptyTip(formatCenterEmptyString());
            mDataLoadEntity.setOverrideBackgroundColor(R.color.white);
        }
    }

    /**
     * Makes sure mRlRefreshBackGround holds a child with the loading view ID, adding an empty
     * placeholder View when none exists; initPageData calls this only for pull-to-refresh reloads
     * (isInit true, isFirstLoading false).
     */
    private void fixNoLoadingWithAdd() {
        if (mDataLoadEntity != null) {
            View pageView = mRlRefreshBackGround.findViewById(mDataLoadEntity.getViewGroupLoadingID());
            if (pageView == null) {
                pageView = new View(mContext);
                pageView.setId(mDataLoadEntity.getViewGroupLoadingID());
                mRlRefreshBackGround.addView(pageView);
            }
        }
    }

    /**
     * Example: filterNum 1 on tab type 0 gives the filter-empty tip, while filterNum 1 on type 2,
     * or any other filterNum, keeps the general empty tip.
     */
    private int formatCenterEmptyString() {
        int stringRes = R.string.xesmall_order_list_empty;
        if (filterNum == 1) {
            if (pageEntity != null) {
                // 非未支付类型使用筛选为空的提示
                if (pageEntity.getType() != 2) {
                    stringRes = R.string.xesmall_order_list_filter_empty;
                }
            }
        }
        return stringRes;
    }

    /**
     * Same choice as formatCenterEmptyString, applied to the footer text shown once no more pages
     * remain.
     */
    private String formatNoMoreDataString() {
        String string = mContext.getString(R.string.xesmall_order_list_no_more_data);
        if (filterNum == 1) {
            if (pageEntity != null) {
                // 非未支付类型使用筛选到底的提示
                if (pageEntity.getType() != 2) {
                    string = mContext.getString(R.string.xesmall_order_list_filter_end_empty);
                }
            }
        }
        return string;
    }

    private void updateEmptyString() {
        if (mDataLoadEntity != null) {
            mDataLoadEntity.setDataIsEmptyTip(formatCenterEmptyString());
        }
        if (mClassicsFooter != null) {
            // 更新底部无更多数据文案
            ClassicsFooter.REFRESH_FOOTER_NOTHING = formatNoMoreDataString();
        }
    }

    /**
     * isInit true starts over at page 1 and refreshes the tips; false requests curPage as the next
     * page. Callers pass (true, true) for a first or forced load, (true, false) for
     * pull-to-refresh and (false, false) for load-more.
     */
    public void initPageData(boolean isInit, boolean isFirstLoading) {
        if (isInit) {
            curPage = 1;
            updateEmptyString();
        }
        if (isInit) {
            if (!isFirstLoading) {
                fixNoLoadingWithAdd();
            }
        }
        orderListBll.getOrderList(pageEntity, curPage, filterNum, mDataLoadEntity, isInit, isFirstLoading, orderListCallBack);
    }

    /**
     * 获取当前列表数据
     */
    public ArrayList<OrderEntity> getOrderListData() {
        return orderEntityList;
    }

    public void setEditAddress(OrderListActivity.EditAddress editAddress) {
        this.editAddress = editAddress;
        if (mMSwitchYearItem != null) {
            mMSwitchYearItem.setEditAddress(editAddress);
        }
    }

    AbstractBusinessDataCallBack orderListCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            // The local mEntity shadows the field, so the pager's own tab entity is left
            // unchanged; objects[0] is the response and objects[1] the isInit flag given to
            // getOrderList.
            OrderTypeEntity mEntity = (OrderTypeEntity) objects[0];
            boolean isInit = (Boolean) objects[1];
            if (isInit) {
                lvOrderList.finishRefresh();
                orderEntityList.clear();
                // An empty first page hides the refresh layout, and a non-empty one shows it
                // again.
                if (XesEmptyUtils.isEmpty(mEntity.getOrderEntitys())) {
                    if (lvOrderList.getVisibility() != View.GONE) {
                        lvOrderList.setVisibility(View.GONE);
                    }
                } else {
                    if (lvOrderList.getVisibility() != View.VISIBLE) {
                        lvOrderList.setVisibility(View.VISIBLE);
                    }
                }
            }
            orderEntityList.addAll(mEntity.getOrderEntitys());
            if (!XesEmptyUtils.isEmpty(orderEntityList)) {
                // curPage moves on whenever the accumulated list is non-empty after the append, so
                // it depends on the whole list rather than on whether this response added rows.
                curPage++;
            }
            if (mContext != null) {
                // The header image and filter options reach the host only if the context
                // implements OrderListPageCallBack; otherwise they are dropped.
                if (mContext instanceof OrderListPageCallBack) {
                    OrderListPageCallBack callBack = (OrderListPageCallBack) mContext;
                    callBack.onHeadImgCallBack(mEntity.getHeader3X());
                    callBack.onGetFilterEntity(mEntity.getOrderListFilter());
                }
            }

            if (subjectAdapter != null) {
                subjectAdapter.notifyDataSetChanged();
            }
            // Example: total 25 with 25 rows loaded ends paging with the no-more-data footer,
            // while 20 of 25 ends this load and re-enables load-more. An empty list always takes
            // the second branch.
            if (!XesEmptyUtils.isEmpty(orderEntityList) && mEntity.getTotal() <= orderEntityList.size()) {
                lvOrderList.finishLoadMoreWithNoMoreData();
            } else {
                lvOrderList.finishLoadMore();
                lvOrderList.setNoMoreData(false);
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // Rows already loaded stay visible unless errStatus is 1, and with no rows the layout
            // is hidden. Refresh and load-more are both ended and the no-more-data flag is
            // cleared, so a later load-more is not blocked.
            if (!XesEmptyUtils.isEmpty(orderEntityList)) {
                if (errStatus != 1) {
                    lvOrderList.setVisibility(View.VISIBLE);
                } else {
                    lvOrderList.setVisibility(View.GONE);
                }
            } else {
                lvOrderList.setVisibility(View.GONE);
            }
            lvOrderList.finishLoadMore();
            lvOrderList.finishRefresh();
            lvOrderList.setNoMoreData(false);
        }
    };

    public CancelOrderInterface cancelOrder = new CancelOrderInterface() {
        @Override
        public void cancelOrder(String orderNum) {
            // The order number goes to OrderListBll, and only a successful cancel reloads this tab
            // from page one.
            orderListBll.cancelOrder(orderNum, cancelOrderCallBack);
        }
    };

    AbstractBusinessDataCallBack cancelOrderCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            curPage = 1;
            initPageData(true, true);
        }
    };

    /**
     * Handed out through the public cancelOrder field so other code can cancel an order and have
     * this tab reload.
     */
    public interface CancelOrderInterface {
        void cancelOrder(String orderNo);
    }

    @Override
    public void initListener() {
        subjectAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (XesEmptyUtils.isEmpty(orderEntityList)) {
                    return;
                }
                // A one-order list lets getUmsParam yield just this order's kind, course IDs and
                // card IDs. mContext must be an Activity, because the detail screen is opened for
                // result with request code 17 and the card IDs.
                OrderEntity mOrder = orderEntityList.get(position);
                final String orderNum = mOrder.getOrderNum();
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.personal_1309005));
                ArrayList<OrderEntity> mOrderList = new ArrayList<>();
                mOrderList.add(mOrder);
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_08_002), mPageName, mOrder.getOrderNum(), getUmsParam(mOrderList)[1], getUmsParam(mOrderList)[2], getUmsParam(mOrderList)[3]);
                OrderListDetailActivity.intentToForResult((Activity) mContext, orderNum, getUmsParam(mOrderList)[3],17);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        lvOrderList.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                initPageData(false, false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initPageData(true, false);
            }
        });
    }

    /**
     * 获取当前页的订单类型
     */
    public OrderTypeEntity getEntity() {
        return mEntity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end events carry all four joined strings, computed over every order
        // currently in the list.
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.me_pv_057), mPageName, getUmsParam(orderEntityList)[0], getUmsParam(orderEntityList)[1], getUmsParam(orderEntityList)[2], getUmsParam(orderEntityList)[3]);
    }

    @Override
    public void onPause() {
        super.onPause();
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.me_pv_057), mPageName, getUmsParam(orderEntityList)[0], getUmsParam(orderEntityList)[1], getUmsParam(orderEntityList)[2], getUmsParam(orderEntityList)[3]);
    }

    /**
     * Returns four comma-joined strings: order numbers, order kinds, course IDs and card IDs; for
     * a null or empty list all four entries stay null. The kind comes from the first product only,
     * with 230 meaning card. For every order after the first, separators go into all four
     * builders, even those that order adds nothing to. Example: order A with course products 11
     * and 12, then order B with card product 7, gives "A,B", "course,card", "11,12," and ",7".
     */
    private String[] getUmsParam(List<OrderEntity> mOrderList) {
        String[] str = new String[4];
        StringBuilder mOrderNumStr = new StringBuilder();
        StringBuilder mOrderTypeStr = new StringBuilder();
        StringBuilder mCourseIdStr = new StringBuilder();
        StringBuilder mCardIdStr = new StringBuilder();
        if (XesEmptyUtils.isNotEmpty(mOrderList)) {
            for (int i = 0; i < mOrderList.size(); i++) {
                if (i != 0) {
                    mOrderNumStr.append(",");
                    mOrderTypeStr.append(",");
                    mCourseIdStr.append(",");
                    mCardIdStr.append(",");
                }
                OrderEntity mOrderEntity = mOrderList.get(i);
                mOrderNumStr.append(mOrderEntity.getOrderNum());
                if (XesEmptyUtils.isNotEmpty(mOrderEntity.getProductInfos())) {
                    // 230 为卡类商品
                    if (mOrderEntity.getProductInfos().get(0).getProductType() == 230) {
                        mOrderTypeStr.append("card");
                        for (int j = 0; j < mOrderEntity.getProductInfos().size(); j++) {
                            if (j != 0) {
                                mCardIdStr.append(",");
                            }
                            mCardIdStr.append(mOrderEntity.getProductInfos().get(j).getProductId());
                        }
                    } else {
                        mOrderTypeStr.append("course");
                        for (int j = 0; j < mOrderEntity.getProductInfos().size(); j++) {
                            if (j != 0) {
                                mCourseIdStr.append(",");
                            }
                            mCourseIdStr.append(mOrderEntity.getProductInfos().get(j).getProductId());
                        }
                    }
                }
            }
            str[0] = mOrderNumStr.toString();
            str[1] = mOrderTypeStr.toString();
            str[2] = mCourseIdStr.toString();
            str[3] = mCardIdStr.toString();
        }
        return str;
    }

    /**
     * Implemented by the hosting context to receive the header image URL and the filter options
     * from each successful load.
     */
    public interface OrderListPageCallBack {
        void onHeadImgCallBack(String imgUrl);

        void onGetFilterEntity(List<SwitchYearEntity> mList);
    }
}
