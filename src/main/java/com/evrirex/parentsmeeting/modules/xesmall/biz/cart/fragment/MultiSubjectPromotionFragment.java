/*
 * Multi-subject promotion page that reuses the exchange-purchase layout and view ids and shows the
 * main course above the list. Its activity-info pager uses the same title rule as that page. When
 * courses are added, it reports ids, start flags and course types as one JSON object. When the
 * page pauses, it reports whether any listed course has status 5.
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
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business.CartSecondListChecker;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartSecondListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.widget.CartActivityInfoPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.widget.CartCourseItemView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多科优惠界面
 */
public class MultiSubjectPromotionFragment extends BasePromotionCourseListFragment {

    //主课
    private CartCourseItemView mainCourseItemView;
    private TextView repurchaseTipsTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same layout as the exchange-purchase page, so the view ids returned below match that
        // page's ids.
        return inflater.inflate(R.layout.fragment_cart_promotion_additional, container, false);
    }

    @Override
    public void initView() {
        super.initView();

        mainCourseItemView = mView.findViewById(R.id.civ_main_course);
    }

    @Override
    protected CartSecondListChecker getCartSecondListChecker() {
        // Built with 1, like the exchange and common pages.
        return new CartSecondListChecker(1);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // With no main course entity, the item view is not filled.
        if(mMainCourseEntity != null){
            mainCourseItemView.setCartCourseEntity(mMainCourseEntity);
        }

        // The filter is set up after the base data setup and the main course binding.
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
        if(mTvActivityInfo != null){
            mTvActivityInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(activityInfoEntities == null){
                        return;
                    }
                    String courseTitle = "换购说明";
                    // On this page, a type of 3 gives the multi-subject title; any other value
                    // falls back to the exchange title.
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

        if(XesEmptyUtils.isNotEmpty(cartCourseEntities)){
            try {
                // Three parallel arrays indexed by course. For example, course 7 with status 11
                // and type 2 gives course_id ["7"], not_start ["1"] and coursetype [2].
                JSONArray ids = new JSONArray();
                JSONArray status = new JSONArray();
                JSONArray courseTypes = new JSONArray();
                for (CartCourseEntity cartCourseEntity : cartCourseEntities) {
                    ids.put(String.valueOf(cartCourseEntity.getProductId()));
                    status.put(cartCourseEntity.getStatus() == 11 ? "1" : "0");
                    courseTypes.put(cartCourseEntity.getCourseType());
                }

                JSONObject object = new JSONObject();
                object.put("course_id", ids);
                object.put("not_start", status);
                object.put("coursetype", courseTypes);
                // Sent through BuryUtil.click4 with a literal event id, not a string resource.
                BuryUtil.click4("click_02_98_002", object.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the XrsBury page view is started here; unlike the other pages, no BuryUtil page
        // start is sent.
        XrsBury.onFragmentPvStart(MultiSubjectPromotionFragment.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Map<String, String> map = new LinkedHashMap<>();
            // Stays "0" when the adapter or its data is null. It becomes "1" if any loaded item
            // has status 5, and the loop does not stop at the first hit.
            String couseTest = "0";
            if (mPromotionCourseListAdapter != null && mPromotionCourseListAdapter.getDatas() != null) {
                List<CartCourseEntity> datas = mPromotionCourseListAdapter.getDatas();
                for (CartCourseEntity data : datas) {
                    if (data.getStatus() == 5) {
                        couseTest = "1";
                    }
                }
            }
            map.put("course_test", couseTest);
            // The map carries just the course_test key; LinkedHashMap keeps insertion order.
            XrsBury.onFragmentPvEnd(MultiSubjectPromotionFragment.class, map);
        } catch (Exception e) {
            // Any failure while building the map or reporting only prints.
            e.printStackTrace();
        }
    }

    @Override
    protected void updatePayTvStatus(List<CartCourseEntity> checkedList) {

    }

    @Override
    protected void onListResult(boolean isClear, CartSecondListEntity cartSecondListEntity) {

    }

    @Override
    public void onExamClick(int examPager) {
        this.examPager = examPager;
    }
}
