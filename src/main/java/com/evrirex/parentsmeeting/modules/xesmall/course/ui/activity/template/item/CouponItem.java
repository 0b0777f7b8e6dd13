/*
 * Binds an introduction entry whose construct type is 5 as a coupon row: a title plus one label
 * view for each coupon that has a title. A tap calls showCouponListPager with the entry's click
 * id, its show-pager id and merged bury parameters. initView stores the root and child views in
 * fields, and convert then fills them and attaches the LoginClickListener, so convert depends on
 * initView having run first. The course, subject, grade and course-type values passed to
 * CouponListPager come from the CourseDetailMallEntity given to the constructor.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CouponListPager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CouponInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponItem extends CourseInstructBaseItem {

    private TextView tvCouponTitle;// 优惠券标题
    private LinearLayout llCouponLabel;// 优惠券条目
    private Context mContext;
    private String courseId;
    /**
     * May be null; showCouponListPager checks it, and its course message, before reading course
     * data.
     */
    private CourseDetailMallEntity mCourseDetailMallEntity;

    /**
     * Stored so convert can attach the click listener to the whole row.
     */
    private View rootView;

    public CouponItem(Context context, CourseDetailMallEntity courseDetailEntity) {
        mContext = context;
        mCourseDetailMallEntity = courseDetailEntity;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_detail_instruction_coupon;
    }

    @Override
    public boolean isShowView(IntroductionItemBaseEntity item, int position) {
        // Only entries whose construct type equals 5 are bound by this item.
        return item.getConstructType() == 5;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        rootView = holder.getConvertView();
        tvCouponTitle = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_coupon_title);
        llCouponLabel = holder.getConvertView().findViewById(R.id.ll_xesmall_detail_coupon_label);
    }

    @Override
    public void convert(ViewHolder holder, IntroductionItemBaseEntity introductionItemBaseEntity, int position) {

        if (introductionItemBaseEntity instanceof CouponInfoEntity) {
            final CouponInfoEntity couponInfoEntity = (CouponInfoEntity) introductionItemBaseEntity;

            String title = couponInfoEntity.getTitle();
            tvCouponTitle.setText(title);
            setCouponLabel(couponInfoEntity);

            rootView.setOnClickListener(new LoginClickListener() {
                @Override
                public void onLoginClick(View v) {
                    // The parent handler runs first, and only then does the pager call and the
                    // click event follow.
                    super.onLoginClick(v);
                    showCouponListPager(couponInfoEntity.getClickCouponItemId(), couponInfoEntity.getShowPagerId(),
                            getClickCouponBuryParams(couponInfoEntity));
                    buryInstructItemClick(introductionItemBaseEntity);
                }
            });
            // Reported on every bind, so a row that is bound again reports its show event again.
            buryInstructItemShow(introductionItemBaseEntity);
        }
    }

    /**
     * 展示时上报
     */
    private void buryShowCouponPager(CouponInfoEntity couponInfoEntity) {
        // Returns early when there is no show id, and sends only when public params exist;
        // show-pager params are added after them, so they win on matching keys.
        String showCouponBuryId = couponInfoEntity.getShowPagerId();
        if (TextUtils.isEmpty(showCouponBuryId)) {
            return;
        }
        if (!XesEmptyUtils.isEmpty(couponInfoEntity.getOutPublicBuryParams())) {
            Map<String, Object> map = new HashMap<>();
            map.putAll(couponInfoEntity.getOutPublicBuryParams());// 遍历埋点参数
            if (!XesEmptyUtils.isEmpty(couponInfoEntity.getShowPagerParams())) {
                map.putAll(couponInfoEntity.getShowPagerParams());
            }

            XrsBury.showBury4id(showCouponBuryId, GSONUtil.GsonString(map));
        }
    }

    /**
     * 优惠券点击埋点参数封装
     */
    protected Map<String, Object> getClickCouponBuryParams(CouponInfoEntity couponInfoEntity) {
        // Public params go in first and click-item params after them, so click-item values
        // override matching keys; public {a:1} and click {a:2, b:3} give {a:2, b:3}.
        Map<String, Object> buryParams = new HashMap<>();
        if (!XesEmptyUtils.isEmpty(couponInfoEntity.getOutPublicBuryParams())) {
            buryParams.putAll(couponInfoEntity.getOutPublicBuryParams());
        }

        if (!XesEmptyUtils.isEmpty(couponInfoEntity.getClickCouponItemParams())) {
            buryParams.putAll(couponInfoEntity.getClickCouponItemParams());
        }

        return buryParams;
    }


    /**
     * 显示列表优惠券数据
     */
    public void showCouponListPager(String buryId, String showPagerId, Map<String, Object> buryParams) {

        // Without the mall entity or its course message, a tap does nothing beyond the click
        // event.
        if (null != mCourseDetailMallEntity && null != mCourseDetailMallEntity.getCourseMsg()) {
            String courseId1 = mCourseDetailMallEntity.getCourseMsg().getCourseId();
            String subjectId = mCourseDetailMallEntity.getCourseMsg().getSubjectId();
            String gradeId = mCourseDetailMallEntity.getCourseMsg().getGradeId();
            int courseType = mCourseDetailMallEntity.getCourseMsg().getCourseType();
            CouponListPager couponListPager = new CouponListPager(mContext, courseId1, gradeId, subjectId,
                    getBizType(courseType), buryId, showPagerId, buryParams);
        }
    }


    private String getBizType(int courseType) {
        // The int is turned into its decimal string before the lookup, so course type 3 is looked
        // up as "3".
        return CourseTypeConvert.getCourseTypeNameByCourseType(courseType + "");
    }

    /**
     * 优惠券条目设置
     */
    private void setCouponLabel(CouponInfoEntity itemEntity) {
        // Labels are only added below, so the old ones are removed first; otherwise a reused row
        // would stack the labels from earlier binds.
        llCouponLabel.removeAllViews();
        List<CouponInfoEntity.CouponItem> list = itemEntity.getList();
        if (list == null || list.size() == 0) {
            return;
        }
        int size = list.size();
        // 遍历条目
        for (int i = 0; i < size; i++) {

            CouponInfoEntity.CouponItem item = list.get(i);
            String title = item.getTitle();
            // Coupons with an empty title get no view at all.
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            TextView tvCoupon = new TextView(mContext);
            tvCoupon.setBackgroundResource(R.drawable.xesmall_details_youhuiquan_img);
            tvCoupon.setTextColor(mContext.getResources().getColor(R.color.COLOR_E02727));
            // TextView.setTextSize(float) takes scaled pixels, so this is 10sp.
            tvCoupon.setTextSize(10);
            tvCoupon.setPadding(XesDensityUtils.dp2px(6), 0, XesDensityUtils.dp2px(6), 0);
            tvCoupon.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The check uses the child count, not i, so skipped empty titles never leave a margin
            // on the first label; titles "", "X", "Y" give X no margin and Y a 12dp left margin.
            if (llCouponLabel.getChildCount() > 0) {
                layoutParams.setMargins(XesDensityUtils.dp2px(12), 0, 0, 0);
            }
            tvCoupon.setLayoutParams(layoutParams);
            tvCoupon.setText(title);
            llCouponLabel.addView(tvCoupon);
        }
    }
}
