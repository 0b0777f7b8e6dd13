/*
 * Shows one tab of a paged list of delivery packages, filtered by pageType and fetched ten per
 * page through OrderDetailBll, inside a pull-to-refresh RecyclerView with a loading and error
 * view. Refresh resets currentPage to 1 and load-more advances it. Both call initData, which
 * merges the response into mPackageItemList, appends a footer or empty-state row, toggles
 * load-more and hands the list to the adapter. Tapping an item's change-address control stores its
 * delivery number and opens the address manager for a result; onActivityResult then asks for
 * confirmation before sending the new address id. Page-view analytics start on resume and end on
 * pause, and are built from the current list.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.ExpressInfoEmptyItem;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.ExpressInfoFooterItem;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.ExpressInfoItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.express.ExpressInfomationActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.AddressEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ExpressPackageEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.LogisticsPackageEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PackageItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SchemeUtils;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流信息列表页面
 *
 */
public class ExpressInfoPager extends BasePager<LogisticsPackageEntity> implements ExpressInfoItem.OnExpressItemClickListener {

    private DataLoadView mDataLoadView;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycleView;
    final int ITEM_PRODUCT = 0;
    final int ITEM_EXPRESS = 1;
    final int ITEM_PROMISE = 3;
    private RCommonAdapter mRCommonAdapter;
    /**
     * Rows shown by the adapter: package entries from every loaded page, plus the footer row (item
     * type 1) or empty placeholder row (item type 2) that initData adds.
     */
    private List<PackageItemEntity> mPackageItemList = new ArrayList<>();
    // 当前请求包裹集合 当前页数
    private int currentPage = 1;
    /**
     * One of ALL_TYPE, UN_SEND_TYPE, ON_THE_WAY_TYPE or END_TYPE; it is sent as the filter with
     * each request and mapped to the analytics page name.
     */
    private int pageType;

    /**
     * Filled with the deliveryNum of the last clicked item; the confirm button of the address
     * dialog sends it with the chosen address id.
     */
    private String mOrderNum;
    /**
     * Product id of the last clicked item, reported in the show event when revising the address
     * fails.
     */
    private String mCourseId;
    // 订单业务
    private OrderDetailBll mOrderDetailBll;

    /**
     * Request code for the address picker, pageType + 1000 (for example 1001 for ALL_TYPE), so
     * onActivityResult reacts only to results this tab asked for.
     */
    private int pageRequestCode;

    boolean mIsFirstPage;
    public static final int ALL_TYPE = 1;
    public static final int UN_SEND_TYPE = 2;
    public static final int ON_THE_WAY_TYPE = 3;
    public static final int END_TYPE = 4;

    /**
     * Only the pager marked as first loads its data and starts page-view tracking at once; other
     * pagers load when initPageData is called. beginLoading touches mDataLoadView, so the view
     * must already be inflated when this runs.
     */
    public ExpressInfoPager(Context context, int pageType, boolean isFirstPage) {
        super(context);
        mOrderDetailBll = new OrderDetailBll(context);
        this.pageType = pageType;
        pageRequestCode = pageType + 1000;
        mIsFirstPage = isFirstPage;
        if (mIsFirstPage) {
            initPageData();
            buryPVStart();
        }
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.pager_express_package, null);
        mSmartRefresh = mView.findViewById(R.id.srl_express_package_pull_refresh);
        mSmartRefresh.setEnableOverScrollBounce(false);
        // Load-more stays off until a response shows that more packages exist than are loaded.
        mSmartRefresh.setEnableLoadMore(false);
        mRecycleView = mView.findViewById(R.id.rv_page_express_package_information);
        mDataLoadView = mView.findViewById(R.id.dlv_express_infomation_loading_view);
        initListener();
        return mView;
    }


    private void beginLoading() {
        mDataLoadView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        mDataLoadView.setShowLoadingBackground(false);
        mDataLoadView.showLoadingView();
    }

    private void beginLoadingWithBackground() {
        mDataLoadView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        mDataLoadView.setShowLoadingBackground(true);
        mDataLoadView.showLoadingView();
    }


    private void stopLoading() {
        mDataLoadView.hideLoadingView();
    }

    /**
     * Shows the error view with the server message. Tapping its centre shows the plain loading
     * state and re-requests currentPage, which onDataFail has reset to 1.
     */
    private void setLoadingError(String msg) {
        mDataLoadView.setDataIsEmptyTipResource(msg);
        mDataLoadView.showErrorView(4, 2);
        RelativeLayout rlRoot = mDataLoadView.findViewById(R.id.rl_error_center_main);
        rlRoot.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                beginLoading();
                initData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking restarts each time the pager resumes and ends in buryPvEnd on pause,
        // so each visible period is reported on its own.
        buryPVStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        buryPvEnd();
    }

    @Override
    public void initListener() {
        // 从以下上拉加载下拉刷新回调中获取数据 并填充到适配器中
        mSmartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page number is advanced before the request; if the request fails, onDataFail
                // resets it to 1.
                currentPage++;
                initData();

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh starts again from the first page, so initData replaces the list rather
                // than appending.
                currentPage = 1;
                initData();
            }
        });
    }

    @Override
    public void initData() {
        // 获取服务器 数据 订单实体
        mOrderDetailBll.getExpressPackagesInfo(pageType, currentPage,10, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // Both indicators are finished because the callback does not know whether a
                // refresh or a load-more started the request.
                mSmartRefresh.finishRefresh();
                mSmartRefresh.finishLoadMore();
                stopLoading();
                // 获取实体类
                ExpressPackageEntity entity = (ExpressPackageEntity) objects[0];
                // A non-empty page is appended, or replaces the list on page 1. An empty or
                // missing page list swaps in a single empty placeholder row.
                if (entity.getPackageItemEntityList() != null && entity.getPackageItemEntityList().size() > 0) {
                    PackageItemEntity footerItem = new PackageItemEntity();
                    footerItem.setItemType(1);
                    if (currentPage == 1) {
                        mPackageItemList.clear();
                        mPackageItemList.addAll(entity.getPackageItemEntityList());
                        mPackageItemList.add(footerItem);
                    } else {
                        mPackageItemList.remove(footerItem);
                        mPackageItemList.addAll(entity.getPackageItemEntityList());//获取Json数组中不同状态的集合
                        mPackageItemList.add(footerItem);
                    }
                    // The footer is pulled off again and put back at the tail only once every
                    // package has been loaded. Example: with totalCount 25 and pages of 10, the
                    // list holds 10 rows and no footer after page 1; after page 3 it holds 25
                    // rows, so the footer is appended, making 26.
                    mPackageItemList.remove(footerItem);
                    if (XesEmptyUtils.size(mPackageItemList) >= entity.getTotalCount()) {
                        mPackageItemList.add(footerItem);
                    }

                } else {
                    mPackageItemList.clear();
                    PackageItemEntity emptyItem = new PackageItemEntity();
                    emptyItem.setItemType(2);

                    mPackageItemList.add(emptyItem);

                }
                // The size checked here includes any footer or placeholder row. Continuing the
                // example, 10 < 25 enables load-more after page 1, while 26 ≥ 25 disables it after
                // page 3; a lone placeholder with totalCount 0 also disables it.
                if (XesEmptyUtils.size(mPackageItemList) < entity.getTotalCount()) {
                    mSmartRefresh.setEnableLoadMore(true);
                } else {
                    mSmartRefresh.setEnableLoadMore(false);
                }
                fillData();
                ((ExpressInfomationActivity)mContext).initPagerTitleData();
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // The list is cleared and paging restarts from page 1, so a retry reloads from the
                // beginning.
                setLoadingError(failMsg);
                mPackageItemList.clear();
                currentPage = 1;
                mSmartRefresh.finishRefresh();
                mSmartRefresh.finishLoadMore();

            }
        });
    }

    /**
     * Loads only when nothing is held yet, so returning to an already loaded tab does not request
     * again.
     */
    public void initPageData() {
        if (mPackageItemList == null || mPackageItemList.size() == 0) {
            beginLoading();
            initData();
        }
    }

    private void fillData() {
        // The adapter and its three row delegates (package, footer, empty) are built once, on the
        // first successful load; later loads only pass the updated list.
        if (mRCommonAdapter == null) {
            mRCommonAdapter = new RCommonAdapter<PackageItemEntity>(mContext, mPackageItemList);
            // 物流信息
            ExpressInfoItem expressInfoItem = new ExpressInfoItem(pageType,mContext, this);
            // 脚部布局
            ExpressInfoFooterItem expressInfoFooterItem = new ExpressInfoFooterItem(mContext);
            // 无订单
            ExpressInfoEmptyItem expressInfoEmptyItem = new ExpressInfoEmptyItem(mContext);
            // 添加到适配器当中
            mRCommonAdapter.addItemViewDelegate(expressInfoItem);
            mRCommonAdapter.addItemViewDelegate(expressInfoFooterItem);
            mRCommonAdapter.addItemViewDelegate(expressInfoEmptyItem);
            mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecycleView.setAdapter(mRCommonAdapter);

        } else {
            mRCommonAdapter.updateData(mPackageItemList);
        }

    }

    /**
     * 物流信息项单击事件回调
     *
     * @param viewId      被点击控件的id
     * @param position
     * @param redirectUrl
     */
    @Override
    public void onExpressItemClick(int viewId, int position, String redirectUrl, String productId, String deliveryNum) {
        // The delivery number and product id are stored before any branch, even for the
        // arrival-time control that returns at once, so they always reflect the last tapped item.
        mOrderNum = deliveryNum;
        mCourseId = productId;
        if (viewId == R.id.tv_expected_arrive_time) {
            return;
        }
        // Only the comment and change-address controls act. The comment control opens redirectUrl
        // as a scheme, which casts mContext to Activity.
        if (viewId == R.id.tv_comment_package) {
            // 评价
            SchemeUtils.openScheme((Activity) mContext, redirectUrl);
        } else if (viewId == R.id.tv_revise_package_address) {
            // 修改地址
            intentToSelectAddr(pageRequestCode);
            // Reports the click with the origin labels of the tapped row, its product id and this
            // tab's page name.
            XrsBury.clickBury(mContext.getResources().getString(R.string.click_05_85_005), getOriginString(position),
                    productId, getPageName(pageType));
        }
    }

    /**
     * Maps a row's deliveryStatus to an analytics label: 1, 9 and 10 have their own labels, and
     * every other code falls into the default. An out-of-range position or a null row yields an
     * empty string.
     */
    private String getDeliveryStatus(int position) {
        if (mPackageItemList != null && mPackageItemList.size() > 0
                && position >= 0 && position < mPackageItemList.size()) {
            PackageItemEntity packageItemEntity = mPackageItemList.get(position);
            if (packageItemEntity == null) {
                return "";
            }
            int deliveryStatus = packageItemEntity.getDeliveryStatus();
            switch (deliveryStatus) {
                case 1:
                    return "daifahuo";
                case 9:
                    return "yiqianshou";
                case 10:
                    return "yijushou";
                default:
                    return "daishouhuo";
            }
        }
        return "";

    }

    /**
     * Joins each row's product ids with underscores, skipping rows that have none. Example: rows
     * with ids "A", none and "B_C" give "A_B_C".
     */
    private String getTotalCourseId() {
        StringBuilder builder = new StringBuilder();
        if (mPackageItemList != null && mPackageItemList.size() > 0) {
            int size = mPackageItemList.size();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(getCourseId(i))) {
                    if (i != 0) {
                        builder.append("_");
                    }
                    builder.append(getCourseId(i));
                }
            }
        }
        String totalCourseId = builder.toString();
        if (!TextUtils.isEmpty(totalCourseId)) {
            return totalCourseId;
        }
        return "";
    }


    /**
     * Joins each row's origin labels with underscores the same way, skipping rows whose goods map
     * to no label.
     */
    private String getTotalOrigin() {
        StringBuilder builder = new StringBuilder();
        if (mPackageItemList != null && mPackageItemList.size() > 0) {
            int size = mPackageItemList.size();
            for (int i = 0; i < size; i++) {
                String originType = getOriginString(i);
                if (!TextUtils.isEmpty(originType)) {
                    if (i != 0) {
                        builder.append("_");
                    }
                    builder.append(getOriginString(i));
                }
            }
        }
        String totalOrigin = builder.toString();
        if (!TextUtils.isEmpty(totalOrigin)) {
            return totalOrigin;
        }
        return "";
    }

    /**
     * Joins the product ids of one row's goods with underscores, skipping null goods and empty
     * ids. Returns an empty string for a bad position, a null row or a row with no goods.
     */
    private String getCourseId(int position) {
        if (mPackageItemList != null && mPackageItemList.size() > 0
                && position >= 0 && position < mPackageItemList.size()) {
            PackageItemEntity packageItemEntity = mPackageItemList.get(position);
            if (packageItemEntity == null) {
                return "";
            }
            List<PackageItemEntity.GoodsInfo> goodsInfoList = packageItemEntity.getGoodsInfoList();
            if (goodsInfoList != null && goodsInfoList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                int size = goodsInfoList.size();
                for (int i = 0; i < size; i++) {
                    if (goodsInfoList.get(i) != null) {
                        String productId = goodsInfoList.get(i).getProductId();
                        if (!TextUtils.isEmpty(productId)) {
                            if (i != 0) {
                                builder.append("_");
                            }
                            builder.append(productId);
                        }

                    }
                }
                return builder.toString();
            }

        }
        return "";
    }

    /**
     * Builds one row's origin labels from each good's sourceType through getOriginName. The
     * separator depends on the builder's length, so unmapped types leave no underscore behind.
     * Example: source types 1, 2 and 4 give "dingdan_jinbi".
     */
    private String getOriginString(int position) {
        if (mPackageItemList != null && mPackageItemList.size() > 0
                && position >= 0 && position < mPackageItemList.size()) {
            PackageItemEntity packageItemEntity = mPackageItemList.get(position);
            if (packageItemEntity == null) {
                return "";
            }
            List<PackageItemEntity.GoodsInfo> goodsInfoList = packageItemEntity.getGoodsInfoList();
            StringBuilder builder = new StringBuilder();
            if (goodsInfoList != null && goodsInfoList.size() > 0) {
                int size = goodsInfoList.size();
                for (int i = 0; i < size; i++) {
                    if (goodsInfoList.get(i) != null) {
                        String name = getOriginName(goodsInfoList.get(i).getSourceType());
                        if (!TextUtils.isEmpty(name)) {
                            if (builder.length() > 0) {
                                builder.append("_");
                            }
                            builder.append(name);
                        }
                    }
                }
            }
            String origin = builder.toString();
            if (!TextUtils.isEmpty(origin)) {
                return origin;
            }
        }
        return "";
    }

    /**
     * Each missing piece of the returned address stops the flow, with a toast in every case except
     * a cancelled pick.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != pageRequestCode) {
            return;
        }
        // 取消选择地址时没有返回数据
        if (data == null) {
            return;
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            XesToastUtils.showToast("修改地址页面返回数据为空，无法修改订单收货地址");
            return;
        }
        String addressJsonStr = extras.getString("addressEntity");
        if (TextUtils.isEmpty(addressJsonStr)) {
            XesToastUtils.showToast("返回数据为空，无法修改订单收货地址");
            return;
        }
        // The address arrives as a JSON string under the key addressEntity and is parsed with
        // fastjson.
        AddressEntity addressEntity = JSON.parseObject(addressJsonStr,new TypeReference<AddressEntity>(){});
        if (addressEntity == null) {
            XesToastUtils.showToast("地址数据为空，无法修改订单收货地址");
            return;
        }
        showReviseAddressDialog(addressEntity);
    }


    /**
     * Shows the chosen recipient and address for confirmation. The verify button reads mOrderNum
     * when tapped, so it revises whichever item was clicked last.
     */
    private void showReviseAddressDialog(AddressEntity addressEntity) {
        ConfirmAlertDialog confirmAlertDialog
                = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 2);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The second line joins province, city, town and detail with no separators between them.
        builder.append("收件人：").append(addressEntity.getName()).append(" ")
                .append(XesStringUtils.getPhoneFormat(addressEntity.getPhone())).append("\n");
        builder.append("地址：").append(addressEntity.getProvinceName()).append(addressEntity.getCityName())
                .append(addressEntity.getTownName()).append(addressEntity.getAddressDetail());
        confirmAlertDialog.initInfo("确认选择该地址？", builder.toString());
        confirmAlertDialog.showDialog();
        confirmAlertDialog.setCancelBtnListener(v -> {
        });
        // Only the address id is kept for the button handler; the rest of the entity is used just
        // for the dialog text.
        final String addrId = addressEntity.getAddressId();
        confirmAlertDialog.setVerifyBtnListener(v -> {
            mOrderDetailBll.reviseExpressAddress(mOrderNum, addrId, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objects) {

                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                    XesToastUtils.showToast(failMsg);
                    // A null course id is replaced by an empty string before the failure show
                    // event is sent.
                    if (TextUtils.isEmpty(mCourseId)) {
                        mCourseId = "";
                    }
                    XrsBury.showBury(mContext.getResources().getString(R.string.show_05_85_001), mCourseId);
                }
            });
        });
    }

    /**
     * Starts the page-view timer keyed to ExpressInfomationActivity; it is called from the
     * constructor for the first page and from onResume.
     */
    private void buryPVStart() {
        XrsBury.onFragmentPvStart(ExpressInfomationActivity.class);
    }

    private void buryPvEnd() {
        // Page name, joined course ids and joined origins describe what was on screen. If a put
        // throws, the event is still sent with the fields already set.
        JSONObject pageBuryInfo = new JSONObject();
        try {
            pageBuryInfo.put("page", getPageName(pageType));
            pageBuryInfo.put("course_id", getTotalCourseId());
            pageBuryInfo.put("origin", getTotalOrigin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XrsBury.onFragmentPvEnd(ExpressInfomationActivity.class,pageBuryInfo);
    }

    /**
     * Maps a good's sourceType to an analytics label: 1, 3, 4, 10 and 14 are mapped, and any other
     * value gives an empty string that callers skip.
     */
    private String getOriginName(int orderType) {
        switch (orderType) {
            case 1:
                return "dingdan";

            case 3:
                return "xuexika";
            case 4:
                return "jinbi";
            case 10:
                return "bufa";
            case 14:
                return "huodong";
            default:
                return "";

        }
    }

    /**
     * END_TYPE and any unknown page type share the default label.
     */
    private String getPageName(int pageType) {
        switch (pageType) {
            case ALL_TYPE:
                return "quanbu";
            case UN_SEND_TYPE:
                return "daifahuo";
            case ON_THE_WAY_TYPE:
                return "daishouhuo";
            default:
                return "yiqianshou";
        }
    }

    /**
     * Opens the address manager module for a result under requestCode; the bundle carries fixed
     * addressID and useType values. mContext must be an Activity.
     */
    private void intentToSelectAddr(int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("addressID", "expressAddrId");
        bundle.putInt("useType", 1);
        EvriRexRouter.startModuleForResult((Activity) mContext, "/addressmanager/Manager/xrsmodule", null, requestCode, bundle);
    }

}
