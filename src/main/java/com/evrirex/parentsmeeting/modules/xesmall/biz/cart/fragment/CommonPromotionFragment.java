/*
 * Common-promotion course list on BasePromotionCourseListFragment. It loads its list through
 * getCourseSubCommonList with no load-more, and it routes add-to-cart to addToCart2. It sets no
 * activity-info click handler. Adding courses and page resume and pause send tracking events
 * through both BuryUtil and XrsBury.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonPromotionFragment extends BasePromotionCourseListFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart_promotion_common, container, false);
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rv_common_course_list;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.srl_refresh_layout;
    }

    @Override
    protected int getActivityInfoLayoutId() {
        return R.id.tv_cart_common_course_activity;
    }

    @Override
    protected void doRealNetRequest() {
        // Sends the inherited request params, with null as the middle argument, and delivers
        // results through the shared courseListCallBack.
        mCartSecondPagerBll.getCourseSubCommonList(mCourseListRequestParams, null, courseListCallBack);
    }

    @Override
    public void initView() {
        super.initView();

        //不需要上拉加载
        mSmartRefreshLayout.setEnableLoadMore(false);
        // With nested scrolling and focus turned off, the list does not take focus and does not
        // join nested scrolling with its parent.
        rvCourseList.setNestedScrollingEnabled(false);
        rvCourseList.setFocusable(false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Unlike the other promotion pages, this page does not call initFilter after the base data
        // setup.
        super.initData(savedInstanceState);
    }
    @Override
    protected void onListResult(boolean isClear, CartSecondListEntity cartSecondListEntity) {

    }

    /**
     * Left empty, so taps on the activity-info view do nothing on this page.
     */
    @Override
    protected void setActivityInfoListener() {

    }

    @Override
    protected void addToCart(int position, CartCourseEntity itemEntity) {
        // Add-to-cart goes to the base addToCart2 instead of the default addToCart path.
        addToCart2(position, itemEntity);
    }

    @Override
    protected CartSecondListChecker getCartSecondListChecker() {
        // Built with 1, the same argument used by the exchange and multi-subject pages.
        return new CartSecondListChecker(1);
    }

    @Override
    protected void buryAddCourse(List<CartCourseEntity> cartCourseEntities) {
        super.buryAddCourse(cartCourseEntities);

        // Ids and status flags are built the same way as on the other pages, with "1" only for
        // status 11, but they are reported under this page's own event key.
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
                XrsBury.clickBury(getResources().getString(R.string.xesmall_click_02_33_001), idsJson, status3);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BuryUtil.pageStartBury(R.string.xesmall_pv_138, "");
        // The fragment page-view start is paired with onFragmentPvEnd in onPause.
        XrsBury.onFragmentPvStart(getClass());
    }

    @Override
    public void onPause() {
        super.onPause();
        BuryUtil.pageEndBury(R.string.xesmall_pv_138, isHasExamUrl());
        try {
            JSONObject jsonObject = new JSONObject();
            // isAbnormal is sent as 1 or 0; a JSONException only prints, and then the page-view
            // end is not sent.
            jsonObject.put("is_abnormal", isAbnormal ? 1 : 0);
            XrsBury.onFragmentPvEnd(getClass(), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updatePayTvStatus(List<CartCourseEntity> checkedList) {

    }

    @Override
    public void onExamClick(int examPager) {
        // Only records the value in the inherited examPager field.
        this.examPager = examPager;
    }
}
