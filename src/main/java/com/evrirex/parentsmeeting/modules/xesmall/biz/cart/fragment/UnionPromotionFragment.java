/*
 * Shows the combined-enrollment promotion screen: a main course item at the top, a one-page list
 * of extra courses inside a refresh layout, and an activity-info label that opens an explanation
 * pager. The overridden id getters hand the base class the views to find in the inflated layout.
 * initView must run before initData, because initData fills the main course view and tips label
 * that initView looks up. Adding courses sends an extra tracking event, and onResume/onPause wrap
 * the page in a start/end page-view event.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business.CartSecondListChecker;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartSecondListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.widget.CartActivityInfoPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.widget.CartCourseItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联报优惠Fragment
 *
 */

public class UnionPromotionFragment extends BasePromotionCourseListFragment {
    /**
     * Looked up in initView and filled in initData only when a main course entity is present.
     */
    private CartCourseItemView mainCourseItemView;
    /**
     * Holds a default slogan from initView until initData replaces it with the promotion
     * description.
     */
    private TextView repurchaseTipsTv;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cart_promotion_union, container, false);
    }

    @Override
    protected int getRecyclerViewId() {
        // These ids must exist in fragment_cart_promotion_union, since the base class looks its
        // views up by them.
        return R.id.rv_additional_list;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.srl_refresh_layout;
    }

    @Override
    protected int getActivityInfoLayoutId() {
        return R.id.tv_union_activity_info;
    }

    @Override
    protected void setActivityInfoListener() {
        // The label may be absent, so the listener is only attached when the view was found.
        if (mTvActivityInfo != null) {
            mTvActivityInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click before the activity info has loaded does nothing, so no empty pager
                    // is shown.
                    if (activityInfoEntities == null) {
                        return;
                    }
                    String title = "联报说明";
                    // pager type 3: multi-subject promotion
                    if (mPagerType == 3) {
                        title = "多科优惠说明";
                    }
                    // A new pager is built on each click from the current entities and anchored to
                    // the clicked label.
                    CartActivityInfoPager activityInfoPager = new CartActivityInfoPager(mContext, activityInfoEntities);
                    activityInfoPager.setCourseTitle(title);
                    activityInfoPager.show(v);
                    XrsBury.clickBury(getResources().getString(R.string.click_02_37_005));
                }
            });
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The whole list comes in one page, so load-more is off; without nested scrolling or
        // focus, the list neither scrolls on its own nor pulls focus to itself.
        mSmartRefreshLayout.setEnableLoadMore(false);
        rvCourseList.setNestedScrollingEnabled(false);
        rvCourseList.setFocusable(false);

        mainCourseItemView = mView.findViewById(R.id.civ_main_course);
        repurchaseTipsTv = mView.findViewById(R.id.tv_mall_repurchase_tips);
        repurchaseTipsTv.setText("一起报名，享更多优惠");

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Each view keeps its default content when its entity is null.
        if (mMainCourseEntity != null) {
            mainCourseItemView.setCartCourseEntity(mMainCourseEntity);
        }
        if (mPromotionInfoEntity != null) {
            repurchaseTipsTv.setText(mPromotionInfoEntity.getPromotionDesc());
        }
    }

    @Override
    protected CartSecondListChecker getCartSecondListChecker() {
        return new CartSecondListChecker(1);
    }

    /**
     * Does nothing: this screen has no pay label to update from the selected courses.
     */
    @Override
    protected void updatePayTvStatus(List<CartCourseEntity> cartCourseEntities) {
    }

    /**
     * Does nothing: list results need no extra handling on this screen.
     */
    @Override
    protected void onListResult(boolean hasNext, CartSecondListEntity cartSecondListEntities) {

    }

    @Override
    protected void buryAddCourse(List<CartCourseEntity> cartCourseEntities) {
        // After the base event, two index-aligned JSON arrays are reported; for example, product
        // ids 10 (status 11) and 20 (status 5) give ["10","20"] and ["1","0"].
        super.buryAddCourse(cartCourseEntities);
        if (XesEmptyUtils.isNotEmpty(cartCourseEntities)) {
            // Any failure in building or sending the event is printed and swallowed, so tracking
            // cannot break adding a course.
            try {
                List<String> productIds = new ArrayList<>();
                List<String> productStates = new ArrayList<>();
                for (CartCourseEntity courseEntity : cartCourseEntities) {
                    productIds.add(String.valueOf(courseEntity.getProductId()));
                    // status 11 is reported as "1"
                    productStates.add(courseEntity.getStatus() == 11 ? "1" : "0");
                }
                String productIdStr = JsonUtil.objectToJson(productIds);
                String productStatesStr = JsonUtil.objectToJson(productStates);
                XrsBury.clickBury(getResources().getString(R.string.xesmall_click_02_33_001), productIdStr, productStatesStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end events use the same string id so they pair up; the end event also passes
        // whether an exam URL is present.
        BuryUtil.pageStartBury(R.string.xesmall_pv_138, "");
    }

    @Override
    public void onPause() {
        super.onPause();
        BuryUtil.pageEndBury(R.string.xesmall_pv_138, isHasExamUrl());
    }

    @Override
    public void onExamClick(int examPager) {
        // Only records the exam pager value; nothing is opened here.
        this.examPager = examPager;
    }
}
