/*
 * Shows one tab of cash coupons as a pull-to-refresh list, loaded page by page through
 * PersonalBll.getCashCoponInfo. Each request carries the coupon type, the current page and a load
 * type. httpCallBack either replaces the list or, for a next-page load, appends to it and advances
 * curPage. fillData then binds the list and sets which pull directions remain. The constructor's
 * isFirst flag decides whether loading starts at once with an empty coupon type or uses type "1"
 * and waits for a later initPageData call.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.page;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.item.CashCouponItem;
import com.evrirex.parentsmeeting.modules.personals.business.PersonalBll;
import com.evrirex.parentsmeeting.modules.personals.entity.CouponEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class CashCouponPager extends BasePager<VideoCourseEntity> {
    RelativeLayout rlContent;
    PullToRefreshListView prtCouponList;
    private int VIEW_TYPE_RULE = 1;
    List<CouponEntity> couponEntityList;
    /**
     * This is the page number sent with each request. Pull-down resets it to 1, and only a
     * successful next-page load advances it.
     */
    int curPage = 1;
    /**
     * Holds the total count from the last successful response, which fillData compares with the
     * list size.
     */
    int total = 0;
    CommonAdapter<CouponEntity> couponAdapter;
    PageDataLoadEntity mDataLoadEntity;
    /**
     * This is empty for the first tab and "1" otherwise. onResume and onPause report "1" as
     * available and anything else as all.
     */
    String couponType = "";
    PersonalBll personalBll;
    boolean isFirst;

    public CashCouponPager(Context context,boolean isFirst) {
        super(context);
        this.mContext = context;
        personalBll = new PersonalBll(mContext);
        this.isFirst = isFirst;
        // initData reads mView and rlContent, so initView must already have assigned them by this
        // point.
        initData();
        if (isFirst) {
            initPageData();
        } else {
            couponType = "1";
        }

    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.pager_cash_coupon_item, null);
        prtCouponList = (PullToRefreshListView) mView.findViewById(R.id.ptr_cash_coupon_list);
        rlContent = (RelativeLayout) mView.findViewById(R.id.rl_pager_cash_coupon_content);
        initListener();
        return mView;
    }

    @Override
    public void initListener() {
        super.initListener();
        prtCouponList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the page before the request makes a pull-down reload from the first
                // page, and its result then replaces the list.
                curPage = 1;
                getCouponData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is not changed here. The callback increments curPage only after a
                // type-2 response succeeds.
                getCouponData(2);
            }
        });
    }

    @Override
    public void initData() {
        // The load entity is built only once and links the error and empty tips to the content
        // layout. Only type-3 requests are given it.
        if (mDataLoadEntity == null) {
            rlContent.setVisibility(View.VISIBLE);
            mDataLoadEntity = new PageDataLoadEntity(mView, rlContent.getId(), 1)
                    .setWebErrorTip(R.string.web_error_tip_default)
                    .setDataIsEmptyTip(R.string.data_is_empty_tip_study_center);
        }
    }

    /**
     * @param type 1 pull down, 2 pull up (next page), 3 first load with the page loading view
     */
    private void getCouponData(int type) {
        if (type == 3) {
            personalBll.getCashCoponInfo(couponType, curPage, type, mDataLoadEntity, httpCallBack);
        } else {
            personalBll.getCashCoponInfo(couponType, curPage, type, null, httpCallBack);
        }
    }

    AbstractBusinessDataCallBack httpCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // The response is read by position: index 0 is the coupon list, index 1 is compared
            // with load type 2, and index 2 is the total count.
            total = (int) objData[2];
            // A next-page result is appended and moves curPage forward, while any other load type
            // replaces the whole list. For example, at curPage 1, a type-2 success with 10 coupons
            // adds them to the list and leaves curPage at 2.
            if (2 == (int) objData[1]) {
                curPage++;
                List<CouponEntity> objData0 = (List<CouponEntity>) objData[0];
                couponEntityList.addAll(objData0);
            } else {
                couponEntityList = (List<CouponEntity>) objData[0];
            }
            fillData();
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            // Ending the refresh on failure stops the pull indicator. prtCouponList is
            // null-checked because it is only assigned in initView.
            super.onDataFail(errStatus, failMsg);
            if (null != prtCouponList) {
                prtCouponList.onRefreshComplete();
            }
        }
    };

    public void initPageData() {
        // Loads only when no coupons are held yet, so calling this again after data has arrived
        // sends no request.
        if (couponEntityList == null || couponEntityList.size() == 0) {
            getCouponData(3);
        }
    }

    private void fillData() {
        prtCouponList.setVisibility(View.VISIBLE);
        // The adapter is created once, around the list held at that time. Later results go through
        // updateData, because a replacing result assigns a different list object to
        // couponEntityList.
        if (couponAdapter == null) {
            couponAdapter = new CommonAdapter<CouponEntity>(couponEntityList, 4) {
                @Override
                public AdapterItemInterface getItemView(Object type) {
                    // Every row uses CashCouponItem with the pager's coupon type, whatever view
                    // type the entity reports.
                    return new CashCouponItem(mContext, couponType);
                }

                @Override
                public Object getItemViewType(CouponEntity entity) {
                    return entity.getViewType();
                }
            };
            prtCouponList.setAdapter(couponAdapter);
        } else {
            couponAdapter.updateData(couponEntityList);
        }
        // This runs on every successful bind, so the pull indicator stops before the mode changes.
        prtCouponList.onRefreshComplete();
        // With total 25: after 20 loaded both pull-down and pull-up stay enabled, and at 25 only
        // pull-down stays enabled.
        if (couponEntityList.size() >= total) {
            prtCouponList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            prtCouponList.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.me_pv_068), "1".equals(couponType) ? "available" : "all", getCouponId());
    }

    @Override
    public void onPause() {
        super.onPause();
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.me_pv_068), "1".equals(couponType) ? "available" : "all", getCouponId());
    }

    private String getCouponId() {
        // Joins the real coupon IDs with commas, for example "11,12,13". An empty list gives an
        // empty string.
        StringBuilder listTeacherIds = new StringBuilder();
        if (XesEmptyUtils.isNotEmpty(couponEntityList)) {
            for (int i = 0; i < couponEntityList.size(); i++) {
                if (i != 0) {
                    listTeacherIds.append(",");
                }
                listTeacherIds.append(couponEntityList.get(i).getRealCouponId());
            }
        }
        return listTeacherIds.toString();
    }
}
