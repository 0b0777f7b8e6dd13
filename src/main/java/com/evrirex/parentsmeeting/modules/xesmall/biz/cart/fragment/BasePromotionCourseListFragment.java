/*
 * Drives a paged, checkable list of promotion courses for a cart sub-page, with subclasses
 * supplying view ids, the activity-info listener, a list-result hook and an optional checker.
 * initView binds the views and an empty adapter. initData then reads the arguments, creates
 * CartSecondPagerBll, wires the checker, builds the request body and loads page 1.
 * courseListCallBack replaces or appends adapter data and turns load-more on or off by page size.
 * Item checks go through CartSecondListChecker and a server price calculation before the adapter
 * shows them, while add-to-cart goes through CourseCartBll and then closes the screen or marks the
 * row.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsBaseFragment;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.adapter.PromotionCourseListAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business.CartSecondListChecker;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business.CartSecondPagerBll;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business.CourseCartBll;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.AddCartEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartActivityInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartPromotionInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartSecondListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartSubPriceEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.utils.AddCartMemoryCheckUtil;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.utils.CartAlertDialogUtil;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.utils.CartSecondListFilter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级页面列表的Fragment
 *
 */
public abstract class BasePromotionCourseListFragment extends XrsBaseFragment implements PromotionCourseListAdapter.OnExamClikListener {
    /**
     * Page size sent with every list request. A response with fewer items than this is treated as
     * the last page. The field is static and non-final, so all instances share it.
     */
    private static int PAGE_SIZE = 9;

    /**
     * Page counter used by pull-to-refresh, load-more, retry, the verify dialog and filter
     * confirm. Each of these except load-more sets it back to 1 before requesting, and load-more
     * increments it first.
     */
    private int curPage = 1;
    /**
     * Price summary from the first successful list response that has an entity. It is shown again
     * whenever the checked selection becomes empty.
     */
    private CartSubPriceEntity mInitPriceEntity;
    /**
     * UI组件
     */
    protected RecyclerView rvCourseList;
    /**
     * Created in initView with an empty list. It holds the loaded items that check positions and
     * add-to-cart positions index into.
     */
    protected PromotionCourseListAdapter mPromotionCourseListAdapter;
    /**
     * Overlay that shows the loading, error and empty states. It consumes all touches while in
     * place.
     */
    private DataLoadView mDataLoadView;
    /**
     * Content container. It is hidden only when a load fails or returns no entity and the adapter
     * has no courses.
     */
    private View vContainer;

    protected SmartRefreshLayout mSmartRefreshLayout;
    /**
     * 顶部活动文案
     */
    protected LinearLayout mTvActivityInfo;
    /**
     * 顶部活动文案的配置信息
     */
    protected List<CartActivityInfoEntity> activityInfoEntities;
    /**
     * 主课和活动信息
     */
    protected CartCourseEntity mMainCourseEntity;
    /**
     * Gives promotion type, id and rule id to the request body, to add-to-cart and to the filter.
     */
    protected CartPromotionInfoEntity mPromotionInfoEntity;

    /**
     * 页面类型
     */
    protected int mPagerType;
    /**
     * 请求课程列表的参数
     */
    protected CartSecondPagerBll.RequestListBody mCourseListRequestParams;

    /**
     * 已加购的商品
     */
    protected ArrayList<CartCourseEntity> mCartCheckedCourseList;
    /**
     * 当前页面是否请求后端接口的结果是异常情况
     */
    protected boolean isAbnormal;

    /**
     * Created in initData. requestCourseList skips the network call while it is null.
     */
    protected CartSecondPagerBll mCartSecondPagerBll;

    /**
     * Page reloaded when a screen started with request code 10012 returns. It is 0 unless a
     * subclass assigns it.
     */
    protected int examPager;

    /**
     * Resolved against mView in initView. The returned id must exist in the layout, because the
     * found view is used without a null check.
     */
    @IdRes
    protected abstract int getRecyclerViewId();

    /**
     * Id of the SmartRefreshLayout that carries the pull-to-refresh and load-more callbacks.
     */
    @IdRes
    protected abstract int getRefreshLayoutId();

    /**
     * Id of the LinearLayout that receives one TextView per activity line. Its parent view is
     * hidden and shown together with it.
     */
    @IdRes
    protected abstract int getActivityInfoLayoutId();


    /**
     * Called as the last step of setListener, after the overlay and refresh listeners are in
     * place.
     */
    protected abstract void setActivityInfoListener();

    /**
     * Called from the list callback before the activity info and adapter data are updated. The
     * shown callback always passes true for isInitRequest, whatever the page.
     */
    protected abstract void onListResult(boolean isInitRequest, CartSecondListEntity entity);

    /**
     * May return null. setCheckListener then falls back to new CartSecondListChecker(1).
     */
    protected abstract CartSecondListChecker getCartSecondListChecker();

    @Override
    public XrsUiManagerInterface initUi() {
        // Returns no UI manager.
        return null;
    }

    @Override
    public void initView() {
        // Every view here is found in mView. The abstract ids must therefore match the subclass
        // layout.
        rvCourseList = mView.findViewById(getRecyclerViewId());
        rvCourseList.setLayoutManager(new LinearLayoutManager(mContext));
        mSmartRefreshLayout = mView.findViewById(getRefreshLayoutId());
        mTvActivityInfo = mView.findViewById(getActivityInfoLayoutId());
        // The activity-info area and its parent stay hidden until setActivityInfoEntities receives
        // a non-null list.
        mTvActivityInfo.setVisibility(View.GONE);
        ((ViewGroup) mTvActivityInfo.getParent()).setVisibility(View.GONE);
        mDataLoadView = mView.findViewById(R.id.dlvCourseListError);
        vContainer = mView.findViewById(R.id.rl_container);

        mSmartRefreshLayout.setEnableOverScrollBounce(false);
        // Load-more stays off until a response returns a full page.
        mSmartRefreshLayout.setEnableLoadMore(false);

        // The adapter starts empty. It must exist before setListener and setCheckListener attach
        // listeners to it.
        mPromotionCourseListAdapter = new PromotionCourseListAdapter(getContext(), new ArrayList());
        mPromotionCourseListAdapter.setOnAddCartListener(onAddCartListener);
        rvCourseList.setAdapter(mPromotionCourseListAdapter);
        // Runs last because the listeners use mDataLoadView and mSmartRefreshLayout, which were
        // assigned above.
        setListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10012 triggers a reload. The page reloaded is examPager, not curPage.
        if (requestCode == 10012) {
            try {
                // Rebuilds the request body if it is missing, so requestCourseList can write
                // perPage and curPage into it.
                if (mCourseListRequestParams == null) {
                    initRequestParams();
                }
                // Passing true shows the loading overlay. Any exception thrown while reloading is
                // swallowed.
                requestCourseList(true, examPager);
            } catch (Exception e) {
                //
            }
        }
    }

    private void setListener() {
        // Returning true consumes every touch on the overlay, so touches do not fall through to
        // the list behind it.
        mDataLoadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mDataLoadView.setDataIsEmptyTipResource("暂时没有课程哦～");
        // Tapping the error or empty state reloads page 1 with the loading overlay.
        mDataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View view) {
                curPage = 1;
                requestCourseList(true, curPage);
            }
        });
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads page 1 without the overlay, because the refresh header
                // already shows progress.
                curPage = 1;
                requestCourseList(false, curPage);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Increments curPage before the request. For example, after page 1 the load-more
                // request asks for page 2.
                curPage++;
                requestCourseList(false, curPage);
            }
        });
        setActivityInfoListener();
    }

    /**
     * Created in setCheckListener. addToCart returns early while it is null, and page-1 requests
     * reset it.
     */
    private CartSecondListChecker cartSecondListChecker;

    /**
     * Builds the check loop. An adapter tick proposes a selection to the checker, the checker
     * reports it through onPerformCheck, and the committed list then comes back through
     * onCheckedResult to the adapter and pay button.
     */
    private void setCheckListener() {
        cartSecondListChecker = getCartSecondListChecker();
        if (cartSecondListChecker == null) {
            cartSecondListChecker = new CartSecondListChecker(1);
        }
        mPromotionCourseListAdapter.setOnItemCheckListener(new PromotionCourseListAdapter.OnItemCheckListener() {
            @Override
            public void onCheckListener(boolean isChecked, int position) {
                // The adapter position is used to look up the entity in the adapter's current
                // data, so positions must match that list.
                cartSecondListChecker.performCheck(isChecked, mPromotionCourseListAdapter.getDatas().get(position));
            }
        });
        cartSecondListChecker.setOnCheckChangedListener(new CartSecondListChecker.OnCheckChangedListener() {
            @Override
            public void onPerformCheck(final List<CartCourseEntity> checkedList) {
                // A non-empty selection waits for a server price calculation before it is
                // committed.
                if (XesEmptyUtils.size(checkedList) > 0) {
                    subCheck(checkedList);
                } else {
                    //价格变为原样
                    onPriceResult(mInitPriceEntity);
                    // An empty selection needs no calculation, so the initial price is restored
                    // and the empty list is committed at once.
                    cartSecondListChecker.setCheckedResult(checkedList);
                }
            }

            @Override
            public void onCheckedResult(List<CartCourseEntity> checkedList) {
                // Runs only after a selection is committed. It refreshes the pay-button hook and
                // the adapter's check marks.
                updatePayTvStatus(checkedList);
                mPromotionCourseListAdapter.updateCheckList(checkedList);
                mPromotionCourseListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 更新底部支付按钮的状态
     *
     * @param checkedList
     */
    protected void updatePayTvStatus(List<CartCourseEntity> checkedList) {

    }

    /**
     * 计算总价
     *
     * @param checkedList
     */
    private void subCheck(final List<CartCourseEntity> checkedList) {
        // The cart-checked courses from the arguments are sent only on pager type 1 when that list
        // is non-empty. Otherwise null is passed.
        ArrayList<CartCourseEntity> cartSecondListCheckedList = null;
        if (mPagerType == 1 && XesEmptyUtils.size(mCartCheckedCourseList) > 0) {
            cartSecondListCheckedList = mCartCheckedCourseList;
        }
        // The overlay covers the list while the price is calculated, which blocks further taps.
        mDataLoadView.showLoadingView();
        mCartSecondPagerBll.subCheck(cartSecondListCheckedList, checkedList, null, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                mDataLoadView.hideLoadingView();
                // The first callback argument is cast to a JSONObject.
                JSONObject jsonObject = (JSONObject) objects[0];
                // A null result commits nothing, so the adapter keeps its previous check marks.
                if (jsonObject != null) {
                    CartSubPriceEntity cartSubPriceEntity = new CartSubPriceEntity();
                    // optString yields an empty string and optInt yields 0 for missing keys, so
                    // absent fields do not throw.
                    cartSubPriceEntity.setPrice(jsonObject.optString("price"));
                    cartSubPriceEntity.setTips(jsonObject.optString("tips"));
                    cartSubPriceEntity.setPromotionPrice(jsonObject.optString("promotionPrice"));
                    cartSubPriceEntity.setType(jsonObject.optInt("type"));
                    onPriceResult(cartSubPriceEntity);
                    // The selection is committed only after the new price is shown, so check marks
                    // and price update together.
                    cartSecondListChecker.setCheckedResult(checkedList);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // On failure only the overlay is hidden. The proposed selection is never
                // committed.
                mDataLoadView.hideLoadingView();
            }
        });
    }

    @Override
    public void initData(Bundle bundle) {
        // The arguments must be parsed first, because the helper's init call needs the main course
        // and promotion info.
        parserArgumentData();
        mCartSecondPagerBll = new CartSecondPagerBll(getContext());
        mCartSecondPagerBll.init(mMainCourseEntity, mPromotionInfoEntity);
        // The checker must exist before the first request, so that the page-1 reset reaches it.
        setCheckListener();
        // The request body must exist before requestCourseList writes page fields into it.
        initRequestParams();
        requestCourseList(true, 1);
    }

    /**
     * 解析Argument
     */
    private void parserArgumentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Plain bundle values are read first. The JSON parameter below can override them.
            mPagerType = bundle.getInt("pager_type");
            mMainCourseEntity = (CartCourseEntity) bundle.getSerializable("main_course");
            mPromotionInfoEntity = (CartPromotionInfoEntity) bundle.getSerializable("promotion_info");
            try {
                // If the serializable is not an ArrayList, the cast fails, the exception is caught
                // and the list stays null.
                mCartCheckedCourseList = (ArrayList<CartCourseEntity>) bundle.getSerializable("cart_checked_course_list");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String jsonParams = bundle.getString("extrakey_jsonparam");
            // When a JSON string is present, its pager_type always replaces the bundle value, even
            // with 0 when the key is missing.
            if (!TextUtils.isEmpty(jsonParams)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonParams);
                    mPagerType = jsonObject.optInt("pager_type");
                    int promotionType = jsonObject.optInt("promotionType");
                    int promotionId = jsonObject.optInt("promotionId");
                    int productId = jsonObject.optInt("productId");
                    int ruleId = jsonObject.optInt("ruleId");
                    int classId = jsonObject.optInt("classId");

                    // The main course is replaced only for a positive productId. For example,
                    // {"promotionId":5} keeps the bundle's main course and gives promotion id 5,
                    // type 0 and rule 0.
                    if (productId > 0) {
                        mMainCourseEntity = new CartCourseEntity();
                        mMainCourseEntity.setProductId(productId);
                        mMainCourseEntity.setClassId(classId);
                    }
                    // Once the JSON parses, the promotion info is always rebuilt from it, with
                    // absent keys as 0.
                    mPromotionInfoEntity = new CartPromotionInfoEntity();
                    mPromotionInfoEntity.setPromotionType(promotionType);
                    mPromotionInfoEntity.setPromotionId(promotionId);
                    mPromotionInfoEntity.setRuleId(ruleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The adapter exists only if initView has already run. The page type is passed to it
            // so it can render by type.
            if (mPromotionCourseListAdapter != null) {
                mPromotionCourseListAdapter.setPageType(mPagerType);
            }
        }
    }

    /**
     * 通过Argument，初始化RequestParams
     */
    private void initRequestParams() {
        // Each call makes a fresh body, so earlier filterParams and page fields are dropped.
        mCourseListRequestParams = new CartSecondPagerBll.RequestListBody();
        if (mPromotionInfoEntity != null) {
            // Numbers are sent as strings. For example, a promotion id of 5 becomes "5".
            mCourseListRequestParams.promotionType = String.valueOf(mPromotionInfoEntity.getPromotionType());
            mCourseListRequestParams.promotionId = String.valueOf(mPromotionInfoEntity.getPromotionId());
            mCourseListRequestParams.ruleId = String.valueOf(mPromotionInfoEntity.getRuleId());
        }
        if (mMainCourseEntity != null) {
            mCourseListRequestParams.courseId = String.valueOf(mMainCourseEntity.getProductId());
            mCourseListRequestParams.classId = String.valueOf(mMainCourseEntity.getClassId());
        }
        // checkedList is filled with the cart id of each cart-checked course. When there are none
        // it is left unset.
        if (XesEmptyUtils.size(mCartCheckedCourseList) > 0) {
            mCourseListRequestParams.checkedList = new ArrayList<>();
            for (CartCourseEntity cartCourseEntity : mCartCheckedCourseList) {
                mCourseListRequestParams.checkedList.add(cartCourseEntity.getCartId());
            }
        }
    }

    private void hideContentView() {
        // INVISIBLE hides the container but keeps its layout space, unlike GONE.
        vContainer.setVisibility(View.INVISIBLE);
    }

    private void showContentView() {
        vContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the activity-info rows from the response, using at most the first two entries. A
     * non-null list shows the area even when it is empty.
     */
    protected void setActivityInfoEntities(CartSecondListEntity entity) {
        activityInfoEntities = entity.getActivityInfo();
        // Clears the rows of the previous response so that lines do not pile up across pages.
        mTvActivityInfo.removeAllViews();
        if (activityInfoEntities != null) {
            if (mTvActivityInfo != null) {
                for (int i = 0; i < Math.min(activityInfoEntities.size(), 2); i++) {
                    CartActivityInfoEntity activityInfoEntity = activityInfoEntities.get(i);
                    if (activityInfoEntity != null) {
                        StringBuilder builder = new StringBuilder();
                        // Each row reads title, colon, then each content item followed by a space.
                        // For example, title "A" with ["x","y"] gives "A:x y ".
                        builder.append(activityInfoEntity.getTitle());
                        builder.append(":");
                        List<String> content = activityInfoEntity.getContent();
                        if (content != null && content.size() > 0) {
                            for (int j = 0; j < content.size(); j++) {
                                builder.append(content.get(j));
                                builder.append(" ");
                            }
                        }
                        TextView tv = new TextView(mContext);
                        // The row is a single line cut with an ellipsis at the end.
                        // setTextSize(13) uses sp units.
                        tv.setSingleLine(true);
                        tv.setEllipsize(TextUtils.TruncateAt.END);
                        tv.setTextSize(13);
                        tv.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_E29A09));
                        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                                .LayoutParams.WRAP_CONTENT));
                        tv.setText(builder);
                        mTvActivityInfo.addView(tv);
                    }
                }
                // Both the layout and its parent are shown, reversing the hiding done in initView.
                mTvActivityInfo.setVisibility(View.VISIBLE);
                ((ViewGroup) mTvActivityInfo.getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 请求课程列表接口
     *
     * @param examPager
     */
    protected void requestCourseList(boolean isInitRequest, int examPager) {
        // Writes the page size and the page number into the shared body before each request. The
        // parameter, not curPage, sets the page.
        mCourseListRequestParams.perPage = PAGE_SIZE;
        mCourseListRequestParams.curPage = examPager;
        // A page-1 request replaces the list, so the checker's selection is cleared to match.
        if (examPager == 1) {
            if (cartSecondListChecker != null) {
                cartSecondListChecker.reset();
            }
        }
        // Only initial requests show the overlay. Refresh, load-more and filter requests rely on
        // the refresh layout instead.
        if (isInitRequest) {
            if (mDataLoadView != null) {
                mDataLoadView.showLoadingView();
            }
        }
        // Skips the network call when initData has not yet created the helper.
        if (mCartSecondPagerBll == null) {
            return;
        }
        doRealNetRequest();
    }

    /**
     * Overridable hook that sends the request. The result always arrives in courseListCallBack.
     */
    protected void doRealNetRequest() {
        mCartSecondPagerBll.getCourseList(mCourseListRequestParams, null, courseListCallBack);
    }


    /**
     * Handles every list response. Refresh and load-more are finished first in both branches, so
     * their spinners always stop.
     */
    public AbstractBusinessDataCallBack courseListCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            isAbnormal = false;
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
            mDataLoadView.hideLoadingView();
            mDataLoadView.hideErrorView();
            // The first argument is the list entity and the second is the page number as an int.
            CartSecondListEntity mCartListEntity = (CartSecondListEntity) objects[0];
            int examPager = (int) objects[1];
            // On pager type 2, an empty result shows error view (4, 2) and returns without
            // touching the adapter or the price.
            if (mPagerType == 2 && (mCartListEntity == null || XesEmptyUtils.isEmpty(mCartListEntity.getList()))) {
                mDataLoadView.showErrorView(4, 2);
                return;
            }
            if (mCartListEntity != null) {
                onListResult(true, mCartListEntity);
                setActivityInfoEntities(mCartListEntity);
                List<CartCourseEntity> dataList = mCartListEntity.getList();
                if (dataList != null) {
                    for (int i = 0; i < dataList.size(); i++) {
                        CartCourseEntity cartCourseEntity = dataList.get(i);
                        if (cartCourseEntity != null) {
                            // Tags each item with the page it came from.
                            cartCourseEntity.setPager(examPager);
                        }
                    }
                    // Page 1 replaces the data with a copy. Later pages are appended in place to
                    // the adapter's current list, or to a new list when it has none.
                    if (examPager == 1) {
                        mPromotionCourseListAdapter.updateData(new ArrayList<CartCourseEntity>(dataList));
                    } else {
                        List<CartCourseEntity> prevDatas = mPromotionCourseListAdapter.getDatas();
                        if (prevDatas != null) {
                            prevDatas.addAll(dataList);
                        } else {
                            prevDatas = new ArrayList<>(dataList);
                        }
                        mPromotionCourseListAdapter.updateData(prevDatas);
                    }
                } else {
                    if (examPager == 1) {
                        mPromotionCourseListAdapter.updateData(new ArrayList<CartCourseEntity>());
                    }
                }
                // The initial price is captured only once, from the first response carrying an
                // entity, and is then shown.
                if (mInitPriceEntity == null) {
                    mInitPriceEntity = mCartListEntity.getSubPriceEntity();
                    onPriceResult(mInitPriceEntity);
                }
                // A null list counts as size 0. For example, 9 items enable load-more and hide the
                // footer, while 5 items disable it and show the no-more footer.
                if (XesEmptyUtils.size(dataList) < PAGE_SIZE) {
                    mSmartRefreshLayout.setEnableLoadMore(false);
                    mPromotionCourseListAdapter.showNoMoreView();
                } else {
                    mSmartRefreshLayout.setEnableLoadMore(true);
                    mPromotionCourseListAdapter.hideNoMoreView();
                }
                // The empty view is shown only on page 1. An empty later page just ends paging.
                if (XesEmptyUtils.isEmpty(dataList) && examPager == 1) {
                    mPromotionCourseListAdapter.showEmptyView();
                } else {
                    mPromotionCourseListAdapter.hideEmptyView();
                }
                showContentView();
            } else {
                // A null entity shows error (1, 1) only when nothing is loaded yet. Otherwise the
                // existing items stay visible.
                if (!mPromotionCourseListAdapter.hasCourse()) {
                    hideContentView();
                    mDataLoadView.showErrorView(1, 1);
                }
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
            mDataLoadView.hideLoadingView();
            // Load-more is disabled after any failure until a later success returns a full page.
            mSmartRefreshLayout.setEnableLoadMore(false);
            if (!mPromotionCourseListAdapter.hasCourse()) {
                hideContentView();
                mDataLoadView.showErrorView(1, 1);
            }
            // On pager type 2 the error overlay is shown even when courses are already loaded.
            if (mPagerType == 2) {
                mDataLoadView.showErrorView(1, 1);
            }
            // Marks the last load as failed. A later success clears the flag.
            isAbnormal = true;
        }
    };


    /**
     * 计算回调
     *
     * @param priceEntity
     */
    protected void onPriceResult(CartSubPriceEntity priceEntity) {
        // A null price leaves the current text unchanged. This also covers the case where no
        // initial price has been captured yet.
        if (priceEntity == null) {
            return;
        }
        // The view is looked up on each call, and nothing happens when the layout lacks
        // tv_total_price.
        TextView tvTotalPrice = mView.findViewById(R.id.tv_total_price);
        if (tvTotalPrice != null) {
            String priceStr = priceEntity.getPrice();
            // Only type 1 gets the currency symbol prefix. For example, price "99" with type 1
            // shows the symbol then "99", while other types show "99" as is.
            if (priceEntity.getType() == 1) {
                priceStr = getString(R.string.xesmall_renminbi_symbol) + priceStr;
            }
            tvTotalPrice.setText(priceStr);
        }
    }

    /**
     * Returns "1" as soon as any loaded item has a non-empty exam URL. Returns "0" otherwise,
     * including when there is no adapter or no data.
     */
    protected String isHasExamUrl() {
        if (mPromotionCourseListAdapter == null) {
            return "0";
        }
        List<CartCourseEntity> datas = mPromotionCourseListAdapter.getDatas();
        if (datas != null) {
            for (CartCourseEntity entity : datas) {
                if (entity != null) {
                    String url = entity.getExamUrl();
                    if (!TextUtils.isEmpty(url)) {
                        return "1";
                    }
                }
            }
        }
        return "0";
    }

    /**
     * 加购的监听器
     */
    private PromotionCourseListAdapter.OnAddCartListener onAddCartListener = new PromotionCourseListAdapter.OnAddCartListener() {
        @Override
        public void onAddCart(final int position, final CartCourseEntity cartCourseEntity) {
            addToCart(position, cartCourseEntity);
            if (mPagerType == 4) {
                BuryUtil.click(R.string.click_02_94_002, String.valueOf(cartCourseEntity.getProductId()));
            }
        }
    };

    /**
     * 加入购物车
     */
    protected void addToCart(final int position, final CartCourseEntity cartCourseEntity) {
        // Does nothing until setCheckListener has created the checker.
        if (cartSecondListChecker == null) {
            return;
        }
        // Sends a single-item list. The buryAddCourse hook sees it before the request starts.
        List<CartCourseEntity> checkedList = new ArrayList<>();
        checkedList.add(cartCourseEntity);
        buryAddCourse(checkedList);

        Integer promotionId = null;
        Integer promotionType = null;

        // Promotion id and type stay null when there is no promotion info. The boxed types allow
        // this.
        if (mPromotionInfoEntity != null) {
            promotionId = mPromotionInfoEntity.getPromotionId();
            promotionType = mPromotionInfoEntity.getPromotionType();
        }
        mDataLoadView.showLoadingView();
        String userBehavior = null;
        // userBehavior depends on pager type: 1 gives "5", 0 gives "6", 4 gives "9", and any other
        // type sends null.
        if (mPagerType == 1) {
            userBehavior = "5";
        } else if (mPagerType == 0) {
            userBehavior = "6";
        } else if (mPagerType == 4) {
            userBehavior = "9";
        }
        CourseCartBll mCourseCartBll = new CourseCartBll(mContext);
        // The main course is passed with the added item.
        mCourseCartBll.addCourseToCart(checkedList, mMainCourseEntity, promotionId, promotionType, null, true, userBehavior, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                mDataLoadView.hideLoadingView();
                AddCartEntity addCartEntity = (AddCartEntity) objects[0];
                if (addCartEntity != null) {
                    // Status 1 caches the returned cart ids and updates the screen. Any other
                    // status goes to the verify dialog, whose click reloads page 1.
                    if (addCartEntity.getStatus() == 1) {
                        List<String> cartIdList = addCartEntity.getCartIdList();
                        cacheCartList(cartIdList);
                        refreshCourseList(position);
                    } else {
                        CartAlertDialogUtil.tryShowVerifyDialog(mContext, addCartEntity, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                curPage = 1;
                                requestCourseList(true, curPage);
                            }
                        });
                    }
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                mDataLoadView.hideLoadingView();
            }
        });
    }


    /**
     * Same request as addToCart, with three differences. It does not wait for the checker, skips
     * buryAddCourse and passes no main course. Before the dialog, a non-1 status is recorded for
     * pager types 2 and 1.
     */
    protected void addToCart2(final int position, final CartCourseEntity cartCourseEntity) {
        List<CartCourseEntity> checkedList = new ArrayList<>();
        checkedList.add(cartCourseEntity);
        Integer promotionId = null;
        Integer promotionType = null;
        if (mPromotionInfoEntity != null) {
            promotionId = mPromotionInfoEntity.getPromotionId();
            promotionType = mPromotionInfoEntity.getPromotionType();
        }
        mDataLoadView.showLoadingView();
        String userBehavior = null;
        if (mPagerType == 1) {
            userBehavior = "5";
        } else if (mPagerType == 0) {
            userBehavior = "6";
        } else if (mPagerType == 4) {
            userBehavior = "9";
        }
        CourseCartBll mCourseCartBll = new CourseCartBll(mContext);
        mCourseCartBll.addCourseToCart(checkedList, null, promotionId, promotionType, null, true, userBehavior, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                mDataLoadView.hideLoadingView();
                AddCartEntity addCartEntity = (AddCartEntity) objects[0];
                if (addCartEntity != null) {
                    if (addCartEntity.getStatus() == 1) {
                        List<String> cartIdList = addCartEntity.getCartIdList();
                        cacheCartList(cartIdList);
                        refreshCourseList(position);
                    } else {
                        if (mPagerType == 2) {
                            BuryUtil.show(R.string.show_02_37_003, addCartEntity.getStatus());
                        } else if (mPagerType == 1) {
                            BuryUtil.show(R.string.show_02_32_004, addCartEntity.getStatus());
                        }
                        CartAlertDialogUtil.tryShowVerifyDialog(mContext, addCartEntity, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                curPage = 1;
                                requestCourseList(true, curPage);
                            }
                        });
                    }
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                mDataLoadView.hideLoadingView();
            }
        });
    }

    /**
     * After a successful add, pager types 0 and 2 close the hosting activity. Other types set the
     * row's status to 8 and redraw only that row.
     */
    private void refreshCourseList(int position) {
        if (mPagerType == 0 || mPagerType == 2) {
            //直接关闭列表
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            // 刷新列表
            if (mPromotionCourseListAdapter != null && mPromotionCourseListAdapter.getDatas() != null && mPromotionCourseListAdapter.getDatas().size() > position && position >= 0 && mPromotionCourseListAdapter.getDatas().get(position) != null) {
                mPromotionCourseListAdapter.getDatas().get(position).setStatus(8);
                mPromotionCourseListAdapter.notifyItemChanged(position);
            }
        }
    }

    private void cacheCartList(List<String> cartIdList) {
        // Hands the new cart ids to AddCartMemoryCheckUtil.addCartId.
        AddCartMemoryCheckUtil.addCartId(cartIdList);
    }

    /**
     * Returns the filter pop-up's top offset. It starts at 100 and adds the activity area's
     * measured height in pixels, converted with px2dp, but only while the area is visible. For
     * example, if px2dp returns 40 the offset is 140.
     */
    protected int getFilterTopHeightDp() {
        int filterTopHeightDp = 100;
        if (mTvActivityInfo != null && mTvActivityInfo.getVisibility() == View.VISIBLE) {
            int measuredHeight = mTvActivityInfo.getMeasuredHeight();
            filterTopHeightDp += XesDensityUtils.px2dp(measuredHeight);
        }
        return filterTopHeightDp;
    }

    protected void initFilter() {
        // Does nothing when the subclass layout has no filter bar.
        final LinearLayout llFilterLinear = mView.findViewById(R.id.ll_mall_filter_linear);
        if (llFilterLinear == null) {
            return;
        }
        String promotionId = null;
        String ruleId = null;
        String promotionType = null;
        // The promotion values are passed as strings, or as null when there is no promotion info.
        if (mPromotionInfoEntity != null) {
            promotionId = String.valueOf(mPromotionInfoEntity.getPromotionId());
            ruleId = String.valueOf(mPromotionInfoEntity.getRuleId());
            promotionType = String.valueOf(mPromotionInfoEntity.getPromotionType());
        }
        CheckBox cbGradeFilter = mView.findViewById(R.id.cb_mall_grade_filter);
        CheckBox cbSubjectFilter = mView.findViewById(R.id.cb_mall_subject_filter);
        CheckBox cbFilterFilter = mView.findViewById(R.id.cb_mall_filter_filter);

        final CartSecondListFilter secondListFilter = new CartSecondListFilter(mContext, promotionId, ruleId, promotionType);
        // One listener serves all three filter tabs and opens the matching pager by view id. The
        // offset is computed at tap time, so the current activity-area height is used.
        View.OnClickListener filterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                int filterTopHeightDp = getFilterTopHeightDp();
                if (id == R.id.ll_mall_grade_filter_linear) {
                    secondListFilter.showGradePager(llFilterLinear, filterTopHeightDp);
                } else if (id == R.id.ll_mall_subject_filter_linear) {
                    secondListFilter.showSubjectPager(llFilterLinear, filterTopHeightDp);
                } else if (id == R.id.ll_mall_filter_filter_linear) {
                    secondListFilter.showFilterPager(llFilterLinear, filterTopHeightDp);
                }

            }
        };
        mView.findViewById(R.id.ll_mall_grade_filter_linear).setOnClickListener(filterClickListener);
        mView.findViewById(R.id.ll_mall_subject_filter_linear).setOnClickListener(filterClickListener);
        mView.findViewById(R.id.ll_mall_filter_filter_linear).setOnClickListener(filterClickListener);
        secondListFilter.setOnFilterListener(new CartSecondListFilter.OnFilterListener() {
            @Override
            public void onVisible(boolean visible) {
                // Lets the filter show or hide the whole filter bar.
                if (visible) {
                    llFilterLinear.setVisibility(View.VISIBLE);
                } else {
                    llFilterLinear.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPagerShow() {
                // Collapses the app bar when a filter pager opens.
                scrollToTop();
            }

            @Override
            public void onPagerDismiss() {

            }

            @Override
            public void onSure() {
                // Stores the selected filter in the shared request body and reloads page 1 without
                // the overlay. Later pages keep the filter until the body is rebuilt.
                mCourseListRequestParams.filterParams = secondListFilter.getSelectedParams();
                curPage = 1;
                requestCourseList(false, curPage);
            }
        });
        // The check boxes are bound after the listener is set.
        secondListFilter.init(cbGradeFilter, cbSubjectFilter, cbFilterFilter);
    }

    protected void scrollToTop() {
        AppBarLayout aplMallAppbarlayout = mView.findViewById(R.id.apl_mall_appbarlayout);
        if (aplMallAppbarlayout != null) {
            // Collapses the app bar without animation.
            aplMallAppbarlayout.setExpanded(false, false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false in every case.
        return false;
    }

    /**
     * Empty hook that addToCart calls with the single-item list before the add request.
     */
    protected void buryAddCourse(List<CartCourseEntity> checkedList) {

    }
}
