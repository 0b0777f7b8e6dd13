/*
 * Exchange-purchase page built on BasePromotionCourseListFragment: it supplies the layout, list,
 * refresh and activity-info view ids and a checker built with 1, and shows the main course above
 * the list. A tap on the activity-info text opens a CartActivityInfoPager whose title depends on
 * mPagerType. Adding courses and page resume and pause each send tracking events. The pay-button
 * and list-result hooks are left empty.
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
 * 换购界面
 */
public class AdditionalPromotionFragment extends BasePromotionCourseListFragment {

    //主课
    private CartCourseItemView mainCourseItemView;
    private TextView repurchaseTipsTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cart_promotion_additional, container, false);
    }

    @Override
    public void initView() {
        // The base setup runs first, then the main course view is looked up in mView.
        super.initView();

        mainCourseItemView = mView.findViewById(R.id.civ_main_course);
    }

    @Override
    protected CartSecondListChecker getCartSecondListChecker() {
        // Built with 1, as on the common and multi-subject pages; the reduction page passes 2.
        return new CartSecondListChecker(1);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // With no main course entity, the item view keeps whatever its layout shows by default.
        if(mMainCourseEntity != null){
            mainCourseItemView.setCartCourseEntity(mMainCourseEntity);
        }

        initFilter();
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rv_additional_list;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.srl_refresh_layout;
    }

    @Override
    protected int getActivityInfoLayoutId() {
        return R.id.tv_additional_activity_info;
    }

    @Override
    protected void setActivityInfoListener() {
        // If the layout has no activity-info view, no click listener is set.
        if(mTvActivityInfo != null){
            mTvActivityInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing until activityInfoEntities has been filled.
                    if(activityInfoEntities == null){
                        return;
                    }
                    String courseTitle = "换购说明";
                    // A pager type of 3 switches to the multi-subject title; every other value
                    // keeps the exchange title.
                    if(mPagerType == 3){
                        courseTitle = "多科优惠说明";
                    }

                    CartActivityInfoPager pager = new CartActivityInfoPager(mContext, activityInfoEntities);
                    pager.setCourseTitle(courseTitle);
                    pager.show(v);
                    XrsBury.clickBury(getResources().getString(R.string.click_02_34_006));
                }
            });
        }
    }

    @Override
    protected void buryAddCourse(List<CartCourseEntity> cartCourseEntities) {
        super.buryAddCourse(cartCourseEntities);

        // Builds two lists aligned by index: product ids as strings, and "1" for status 11 or "0"
        // otherwise. For example, courses 7 (status 11) and 9 (status 5) give ["7","9"] and
        // ["1","0"].
        if(XesEmptyUtils.isNotEmpty(cartCourseEntities)){
            try {
                List<String> ids = new ArrayList<>();
                List<String> status = new ArrayList<>();
                for (CartCourseEntity cartCourseEntity : cartCourseEntities) {
                    ids.add(String.valueOf(cartCourseEntity.getProductId()));
                    status.add(cartCourseEntity.getStatus() == 11 ? "1" : "0");
                }

                String idsJson = JsonUtil.objectToJson(ids);
                String status3 = JsonUtil.objectToJson(status);
                XrsBury.clickBury(getResources().getString(R.string.xesmall_click_02_34_001), idsJson, status3);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BuryUtil.pageStartBury(R.string.xesmall_pv_139, "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page-end event passes the inherited isHasExamUrl() result, while the start event
        // passes an empty string.
        BuryUtil.pageEndBury(R.string.xesmall_pv_139, isHasExamUrl());
    }


    /**
     * Left empty, so this page makes no pay-button change here.
     */
    @Override
    protected void updatePayTvStatus(List<CartCourseEntity> checkedList) {
    }

    @Override
    protected void onListResult(boolean isClear, CartSecondListEntity cartSecondListEntity) {

    }

    @Override
    public void onExamClick(int examPager) {
        // Only records the value in the inherited examPager field.
        this.examPager = examPager;
    }
}
