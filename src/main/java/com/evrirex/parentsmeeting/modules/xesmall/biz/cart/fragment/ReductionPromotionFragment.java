/*
 * Full-reduction promotion page on BasePromotionCourseListFragment. When a list result arrives, it
 * shows the promotion description, with keywords from the server colored, and the end time. A tap
 * on the activity-info text opens a pager with the full-reduction title. It uses a checker built
 * with 2 and reports its filter's top offset from the measured heights of its header views. Adding
 * courses and page resume and pause send tracking events.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business.CartSecondListChecker;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartSecondListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartSubPriceEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.widget.CartActivityInfoPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 满减优惠
 */
public class ReductionPromotionFragment extends BasePromotionCourseListFragment {

    /**
     * Views looked up in initView; they must exist before onListResult writes to them.
     */
    private TextView tvPromotionDesc;
    private TextView tvPromotionEndTime;
    private LinearLayout llReductionInfo;
    private LinearLayout llFilterLinear;
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart_promotion_reduction, container, false);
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
        return R.id.tv_reduction_activity_info;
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
                    CartActivityInfoPager pager = new CartActivityInfoPager(mContext, activityInfoEntities);
                    pager.setCourseTitle("满减说明");
                    pager.show(v);
                    XrsBury.clickBury(getResources().getString(R.string.click_02_32_006));
                }
            });
        }
    }

    @Override
    protected void onListResult(boolean isClear, CartSecondListEntity cartSecondListEntity) {
        // A missing result or promotion info leaves the header text as it was.
        if(cartSecondListEntity == null || cartSecondListEntity.getPromotionInfo() == null){
            return;
        }
        CartSecondListEntity.PromotionInfo promotionInfo = cartSecondListEntity.getPromotionInfo();
        String promotionDesc = promotionInfo.getPromotionDesc();
        String endTime = promotionInfo.getEndTime();

        // An empty description leaves the previous text; with no color list, the text is shown
        // plain.
        if(!TextUtils.isEmpty(promotionDesc)){
            List<String> colorList = promotionInfo.getColorList();
            if(XesEmptyUtils.size(colorList) > 0){
                //金钱橘色
                tvPromotionDesc.setText(matcherSearchText(Color.parseColor("#cc8951"), promotionDesc, colorList));
            }else{
                tvPromotionDesc.setText(promotionDesc);
            }
        }
        if(!TextUtils.isEmpty(endTime)){
            // The end time is shown exactly as the server sends it, after a fixed label.
            tvPromotionEndTime.setText("活动截止时间：" + endTime);
        }
    }

    /**
     * 匹配关键字
     *
     * @param color   关键字颜色
     * @param allStr  从接口中拿到的需要展示的str
     * @param matches 关键词列表
     */
    private static SpannableString matcherSearchText(int color, String allStr, List<String> matches) {
        SpannableString spannableString;
        // A null or empty keyword list returns the text with no spans.
        if(XesEmptyUtils.size(matches) <= 0){
            return new SpannableString(allStr);
        }
        //通过key的长度从长到短排序
        Collections.sort(matches, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                int i = o1.length() - o2.length();
                // Returns o2 length minus o1 length, so longer keys come first; Collections.sort
                // is stable, so keys of equal length keep their order.
                return -i;
            }
        });
        spannableString = new SpannableString(allStr);
        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < XesEmptyUtils.size(matches); i++) {
                //关键字
                String key = matches.get(i);
                //通过|拼接各个key
                builder.append(Pattern.quote(key));
                if (i != XesEmptyUtils.size(matches) - 1) {
                    builder.append("|");
                }
            }
            //求匹配的pattern
            Pattern p = Pattern.compile(builder.toString());
            Matcher m = p.matcher(spannableString);
            // Matches do not overlap, and each one gets its own color span; EXCLUSIVE_EXCLUSIVE
            // stops the span from growing over text inserted at its edges.
            while (m.find()) {
                //查找的输入文本里的索引
                int index = m.start();
                int end = m.end();
                //给SpannableString着色
                spannableString.setSpan(new ForegroundColorSpan(color), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    @Override
    public void initView() {
        super.initView();

        tvPromotionDesc = mView.findViewById(R.id.tv_promotion_desc);
        tvPromotionEndTime = mView.findViewById(R.id.tv_promotion_end_time);
        llReductionInfo = mView.findViewById(R.id.ll_reduction_info);
        llFilterLinear = mView.findViewById(R.id.ll_mall_filter_linear);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Filter setup runs after the base data setup.
        initFilter();
    }

    @Override
    public void onResume() {
        super.onResume();
        BuryUtil.pageStartBury(R.string.xesmall_pv_137, "");
    }

    @Override
    public void onPause() {
        super.onPause();
        BuryUtil.pageEndBury(R.string.xesmall_pv_137, isHasExamUrl());
    }

    @Override
    protected CartSecondListChecker getCartSecondListChecker() {
        // The only page here that builds its checker with 2; the others pass 1.
        return new CartSecondListChecker(2);
    }

    @Override
    protected int getFilterTopHeightDp() {
        // Adds the measured pixel heights of the reduction header and the filter bar, converts the
        // sum to dp and adds 50. If px2dp turns 450 px into 150 dp, the result is 200. Before the
        // views are measured, both heights read 0, giving just 50.
        int height = llReductionInfo.getMeasuredHeight() + llFilterLinear.getMeasuredHeight();
        return XesDensityUtils.px2dp(height) + 50;
    }

    @Override
    protected void onPriceResult(CartSubPriceEntity cartSubPriceEntity) {
        // Adds nothing to the base price handling.
        super.onPriceResult(cartSubPriceEntity);
    }

    /**
     * Left empty, so this page makes no pay-button change here.
     */
    @Override
    protected void updatePayTvStatus(List<CartCourseEntity> checkedList) {
    }

    @Override
    protected void buryAddCourse(List<CartCourseEntity> cartCourseEntities) {
        super.buryAddCourse(cartCourseEntities);

        if(XesEmptyUtils.isNotEmpty(cartCourseEntities)){
            try {
                List<String> ids = new ArrayList<>();
                List<String> status = new ArrayList<>();
                for (CartCourseEntity cartCourseEntity : cartCourseEntities) {
                    ids.add(String.valueOf(cartCourseEntity.getProductId()));
                    // Status 11 maps to "1" and every other status to "0", index-aligned with the
                    // ids.
                    status.add(cartCourseEntity.getStatus() == 11 ? "1" : "0");
                }

                String idsJson = JsonUtil.objectToJson(ids);
                String status3 = JsonUtil.objectToJson(status);
                // Reported under this page's own event key.
                XrsBury.clickBury(getResources().getString(R.string.xesmall_click_02_32_001), idsJson, status3);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onExamClick(int examPager) {
        // Only records the value in the inherited examPager field.
        this.examPager = examPager;
    }
}
