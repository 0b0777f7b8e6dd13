package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.evrirex.common.base.XrsBaseFragment;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.CourseDetailForeignVideoListItem;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.CourseDetailTeacherListItem;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailEvaluationPager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailMallPager;
import com.evrirex.parentsmeeting.modules.xesmall.business.interfaces.OnTeacherClickListener;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseServiceEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.DiscountPriceDescEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ForeignVideoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CenterAlignImageSpan;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.adapter.RCommonAdapter;
import java.util.List;

/**
 * Fills the live-course detail sections from mCourseDetailEntity. The set* methods read it without
 * a null check, so it must be assigned before any of them runs. Each section is hidden when its
 * data is missing or empty.
 */
public class CourseDetailLiveFragment extends XrsBaseFragment {

    private TextView tvCurrentPrice, tvOriginPrice, tvPersonCount, tvPreSalePrice, tvSignupPrice, tvSignupTip,
            tvCourseNumber;//价格区

    private TextView tvCourseName, tvCourseSchedul, tvValidDay, tvCourseAssistant, tvBuyDesc;//课程名称区

    private LinearLayout llTeacherTitleMain;//讲师团区
    private RecyclerView rvTeacherInfos;
    private TextView tvForeignScheduling;
    private LinearLayout llForeignScheduling;
    private ImageView ivForeignScheduling;

    private RelativeLayout rlTheOutlineMain;//大纲区

    private RelativeLayout rlEvaluationMain;//课程评测
    private Activity mActivity;

    private LinearLayout llActivityMain;//活动信息
    private TextView tvActivityInfo;
    private TextView tvActivityName;

    private LinearLayout llCourseServiceMain;//课程服务信息
    private TextView tvCourseService;
    private TextView tvCourseServiceName;

    private LinearLayout llForeignVideo;//听课演示区
    private LinearLayout llForeignVideoHint;
    private TextView tvForeignVideoTitle;
    private ListView lvForeignVideoHint;

    private TextView tvAuditionHint;

    private View rlCourseAssistantDifficult;
    private LinearLayout llDifficultyImgs;

    private View ll_xesmall_detail_discount;//优惠活动
    private TextView tv_xesmall_detail_discount_lable;
    private TextView tv_xesmall_detail_discount_price;
    private TextView tv_xesmall_detail_discount_desc;

    private View vSignupAction;//底部的按钮区
    /**
     * Teacher-card clicks only reach buryClickTeacher; the item view gets this listener in
     * setCourseTeacherInfo.
     */
    private final OnTeacherClickListener onTeacherClickListener = new OnTeacherClickListener() {
        @Override
        public void onClick(CourseMallTeacherEntity teacherEntity) {
            buryClickTeacher(teacherEntity);
        }
    };
    private CourseDetailEntity mCourseDetailEntity;

    private void setCourseOutline() {
        if (mCourseDetailEntity.hasOutlineChapter()) {
            CourseDetailMallPager outline = new CourseDetailMallPager(mActivity, mCourseDetailEntity, onOutlineClickListener, true);
            // Old children are removed first, so repeated calls replace the outline page instead
            // of stacking it.
            rlTheOutlineMain.removeAllViews();
            rlTheOutlineMain.addView(outline.getRootView());
            rlTheOutlineMain.setVisibility(View.VISIBLE);
        } else {
            rlTheOutlineMain.setVisibility(View.GONE);
        }
    }

    private void setEvaluation() {
        if (mCourseDetailEntity.hasEvaluation()) {
            CourseDetailEvaluationPager evaluation = new CourseDetailEvaluationPager(mActivity, mCourseDetailEntity);
            rlEvaluationMain.removeAllViews();
            // Explicit params make the evaluation page fill the width and wrap its height inside
            // the RelativeLayout.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlEvaluationMain.addView(evaluation.getRootView(), layoutParams);
            rlEvaluationMain.setVisibility(View.VISIBLE);
            // The event is sent only when the evaluation entity exists, even if hasEvaluation is
            // true.
            if (mCourseDetailEntity.getCourseDetailEvaluationEntity() != null) {
                buryShowEvaluation(mCourseDetailEntity.getCourseDetailEvaluationEntity().getTeacherIds());
            }
        } else {
            rlEvaluationMain.setVisibility(View.GONE);
        }
    }

    private void setPricePay() {
        CourseDetailEntity.PriceEntity priceEntity = mCourseDetailEntity.getPriceEntity();
        CourseDetailEntity.SaleStatusEntity saleStatusEntity = mCourseDetailEntity.getSaleStatusEntity();
        CourseMallEntity.PromotionEntity promotionEntity = mCourseDetailEntity.getPromotionEntity();
        if (priceEntity != null) {
            int resale = priceEntity.getResale();
            int opPrice = priceEntity.getOriginalPrice();
            int goPrice = priceEntity.getGroupPrice();
            String originalText = priceEntity.getOriginalText();
            // A positive group price wins. The secondary line then shows originalText plus the
            // resale price, without a strikethrough.
            if (goPrice > 0) {//拼课组团
                // Only the currency sign (index 0 to 1) is drawn at 70%. For example, 299 becomes
                // "¥299" with a smaller "¥".
                SpannableString priceStr = new SpannableString("¥" + goPrice);
                priceStr.setSpan(new RelativeSizeSpan(0.7f), 0, 1
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCurrentPrice.setText(priceStr);
                tvOriginPrice.setVisibility(View.VISIBLE);
                tvOriginPrice.setText(originalText + "￥" + resale);
            } else {
                SpannableString priceStr = new SpannableString("¥" + resale);
                priceStr.setSpan(new RelativeSizeSpan(0.7f), 0, 1
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCurrentPrice.setText(priceStr);
                // The struck-through original price shows only when resale is strictly lower. For
                // example, resale 199 and original 299 shows "¥299" struck. With equal prices the
                // line is hidden.
                if (resale < opPrice) {//原价需要划掉处理,并且优惠价小于原价的时候才显示原价
                    SpannableString originPriceStr = new SpannableString("¥" + priceEntity.getOriginalPrice());
                    originPriceStr.setSpan(new StrikethroughSpan(), 0, originPriceStr.length()
                            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvOriginPrice.setVisibility(View.VISIBLE);
                    tvOriginPrice.setText(originPriceStr);
                } else {
                    tvOriginPrice.setVisibility(View.GONE);
                }
            }
        }
        if (saleStatusEntity != null) {
            if (saleStatusEntity.isUnable()) {//不可售
                tvPreSalePrice.setVisibility(View.GONE);
            } else if (saleStatusEntity.isPreSaleEarnest() && promotionEntity != null && promotionEntity.isPreSale()) {
                StringBuilder preSaleBuilder = new StringBuilder();
                //statusDesc是后台返回的报名按钮文案
                String statusDesc = saleStatusEntity.getStatusDesc();
                if (!TextUtils.isEmpty(statusDesc)) {
                    preSaleBuilder.append(statusDesc);
                }
                int deposit = promotionEntity.getDeposit();
                // A deposit of 0 or less leaves only statusDesc. If both are empty, the view is
                // shown with empty text.
                if (deposit > 0) {
                    preSaleBuilder.append("¥");
                    preSaleBuilder.append(deposit);
                }

                tvPreSalePrice.setVisibility(View.VISIBLE);
                tvPreSalePrice.setText(preSaleBuilder);
            } else {
                tvPreSalePrice.setVisibility(View.GONE);
            }
        }
        StringBuilder courseNumber = new StringBuilder();
        String deadTime = mCourseDetailEntity.getDeadTime();
        if (!TextUtils.isEmpty(deadTime)) {
            courseNumber.append(deadTime);
        }
        String numDesc = mCourseDetailEntity.getNumDesc();
        if (!TextUtils.isEmpty(numDesc)) {
            // The "·" separator goes in only when both parts exist. For example,
            // "deadTime·numDesc". If both are empty, the view is hidden.
            if (!TextUtils.isEmpty(courseNumber)) {
                courseNumber.append("·");
            }
            courseNumber.append(numDesc);
        }
        if (TextUtils.isEmpty(courseNumber)) {
            tvCourseNumber.setVisibility(View.GONE);
        } else {
            tvCourseNumber.setVisibility(View.VISIBLE);
            tvCourseNumber.setText(courseNumber);
        }
        CourseDetailEntity.SaleStatusEntity statusEntity = saleStatusEntity;
        if (statusEntity != null) {
            // When the course cannot be sold, the button is disabled, the tip turns grey, and the
            // price is hidden. Otherwise the tip is white and the button is enabled.
            if (statusEntity.isUnable()) {//不可售
                vSignupAction.setEnabled(false);
                tvSignupTip.setTextColor(getResources().getColor(R.color.COLOR_999999));
                tvSignupTip.setText(statusEntity.getStatusDesc());
                tvSignupPrice.setVisibility(View.GONE);
            } else {
                vSignupAction.setEnabled(true);
                tvSignupTip.setTextColor(getResources().getColor(R.color.COLOR_FFFFFF));
                tvSignupTip.setText(statusEntity.getStatusDesc());
                if (statusEntity.isPreSaleEarnest() && promotionEntity != null && promotionEntity.isPreSale()) {
                    tvSignupPrice.setTextColor(getResources().getColor(R.color.COLOR_FFFFFF));
                    int deposit = promotionEntity.getDeposit();
                    // The signup button shows the deposit only for a positive pre-sale deposit,
                    // for example "¥100".
                    if (deposit > 0) {
                        tvSignupPrice.setText("¥" + deposit);
                        tvSignupPrice.setVisibility(View.VISIBLE);
                    } else {
                        tvSignupPrice.setVisibility(View.GONE);
                    }
                } else {
                    tvSignupPrice.setVisibility(View.GONE);
                }
            }
        }
        if (!TextUtils.isEmpty(mCourseDetailEntity.getSaleCount())) {
            // saleCount is a string shown as-is with the suffix. For example, "1200" becomes
            // "1200人已报名".
            tvPersonCount.setText(mCourseDetailEntity.getSaleCount() + "人已报名");
            tvPersonCount.setVisibility(View.VISIBLE);
        } else {
            tvPersonCount.setVisibility(View.GONE);
        }
    }

    private void setCourseTeacherInfo() {
        // A null or empty teacher list returns before buryShowTeacher, so that event fires only
        // when teachers are shown.
        if (mCourseDetailEntity.getLstMainTeacher() == null || mCourseDetailEntity.getLstMainTeacher().isEmpty()) {
            llTeacherTitleMain.setVisibility(View.GONE);
            return;
        }
        buryShowTeacher();
        llTeacherTitleMain.setVisibility(View.VISIBLE);
        // A new horizontal layout manager and adapter are built on every call, replacing any
        // earlier ones.
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(mContext);
        linerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTeacherInfos.setLayoutManager(linerLayoutManager);
        RCommonAdapter teacherAdapter = new RCommonAdapter<CourseMallTeacherEntity>(mContext, mCourseDetailEntity.getLstMainTeacher());
        CourseDetailTeacherListItem listItem = new CourseDetailTeacherListItem(mContext, mCourseDetailEntity);
        listItem.setOnTeacherClickListener(onTeacherClickListener);
        teacherAdapter.addItemViewDelegate(listItem);
        rvTeacherInfos.setAdapter(teacherAdapter);

        String foreignSchedulingTips = mCourseDetailEntity.getForeignSchedulingTips();
        if (!TextUtils.isEmpty(foreignSchedulingTips) && foreignSchedulingTips.toLowerCase().equals("tips")) {
            tvForeignScheduling.setVisibility(View.VISIBLE);
            String[] split = foreignSchedulingTips.split("#");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(split[0]);
            if (split.length > 1) {
                // Segments after splitting on "#" alternate between plain and red. Odd indexes are
                // red, even ones plain. For example, "a#b#c" gives plain "a", red "b", plain "c".
                for (int i = 1; i < split.length; i++) {
                    if (i % 2 == 0) {
                        spannableStringBuilder.append(split[i]);
                    } else {
                        SpannableString courseNumber = new SpannableString(split[i]);
                        int numberColor = getResources().getColor(R.color.COLOR_F13232);
                        courseNumber.setSpan(new ForegroundColorSpan(numberColor), 0, courseNumber.length()
                                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(courseNumber);
                    }
                }
            }
            tvForeignScheduling.setText(spannableStringBuilder);
        } else {
            tvForeignScheduling.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mCourseDetailEntity.getForeignSchedulingUrl())) {
            llForeignScheduling.setVisibility(View.GONE);
        } else {
            llForeignScheduling.setVisibility(View.VISIBLE);
            ImageLoader.with(mContext).load(mCourseDetailEntity.getForeignSchedulingUrl()).into(ivForeignScheduling);
        }
    }

    private void setCourseExtraInfo() {
        List<CourseDetailEntity.ActivityEntity> activityEntities = mCourseDetailEntity.getActivityEntities();
        if (activityEntities != null && activityEntities.size() > 0
                && mCourseDetailEntity.getHavePromotionAdvanceNotice() != 1) {
            llActivityMain.setVisibility(View.VISIBLE);
            // Cleared first because the loop appends; without this, labels would pile up each time
            // the method runs.
            tvActivityInfo.setText("");
            int textColor = getResources().getColor(R.color.COLOR_FE9B43);
            int backColor = getResources().getColor(R.color.COLOR_1AFE9B43);
            XesDrawableUtils.DrawProperty drawPropertyLabel = XesDrawableUtils.createDrawProperty();
            for (CourseDetailEntity.ActivityEntity activityEntity : activityEntities) {
                // The spacer is added only before the second and later labels. It is a zero-height
                // ColorDrawable 10dp wide, wrapped in an ImageSpan over one space.
                if (tvActivityInfo.length() > 0) {//加个空白铺位
                    ColorDrawable spaceDrawable = new ColorDrawable();
                    spaceDrawable.setBounds(0, 0, XesDensityUtils.dp2px(10), 0);
                    SpannableString spaceStr = new SpannableString(" ");
                    ImageSpan spaceImageSpan = new ImageSpan(spaceDrawable);
                    spaceStr.setSpan(spaceImageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvActivityInfo.append(spaceStr);
                }
                String name = activityEntity.getName();
                //top标签上的drawable
                drawPropertyLabel.setLabelText(name);
                drawPropertyLabel.setLabelBackgroundColor(backColor);
                drawPropertyLabel.setLabelTextColor(textColor);
                drawPropertyLabel.setLabelStrokeColor(textColor);
                drawPropertyLabel.setLabelAutoMeasureWidth(true);
                drawPropertyLabel.setLabelMeasureExtraWidth(9);
                drawPropertyLabel.setLabelTextSize(10);
                drawPropertyLabel.setLabelStrokeWidth(XesDensityUtils.dp2px(0.4f));
                drawPropertyLabel.setLabelCornerRadius(XesDensityUtils.dp2px(8));
                Drawable labelDrawable = XesDrawableUtils.createDrawable(drawPropertyLabel);
                SpannableString activityStr = new SpannableString(name + " ");
                VericalImageSpan imageActivitySpan = new VericalImageSpan(labelDrawable);
                // The label drawable replaces only the name characters. The trailing space stays
                // as text, so consecutive labels do not touch.
                activityStr.setSpan(imageActivitySpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvActivityInfo.append(activityStr);
            }

            String courseActivityName = mCourseDetailEntity.getCourseActivityName();
            tvActivityName.setText(TextUtils.isEmpty(courseActivityName) ? "活动" : courseActivityName);

        } else {
            llActivityMain.setVisibility(View.GONE);
        }

        List<CourseServiceEntity> serviceList = mCourseDetailEntity.getLstCourseService();
        if (serviceList != null && serviceList.size() > 0) {
            llCourseServiceMain.setVisibility(View.VISIBLE);
            StringBuilder serviceName = new StringBuilder();
            // At most 4 service names are joined. For example, 6 services show the first 4,
            // separated by text_str_dot.
            int maxShowServiceCount = Math.min(4, serviceList.size());
            for (int i = 0; i < maxShowServiceCount; i++) {
                CourseServiceEntity serviceEntity = serviceList.get(i);
                if (!TextUtils.isEmpty(serviceName)) {
                    serviceName.append(getString(R.string.text_str_dot));
                }
                serviceName.append(serviceEntity.getServiceName());
            }
            tvCourseService.setText(serviceName);
            String courseServiceNameExt = mCourseDetailEntity.getCourseServiceName();
            tvCourseServiceName.setText(TextUtils.isEmpty(courseServiceNameExt) ? "服务" : courseServiceNameExt);
        } else {
            llCourseServiceMain.setVisibility(View.GONE);
        }

        setCourseDeclare();

        int havePromotionAdvanceNotice = mCourseDetailEntity.getHavePromotionAdvanceNotice();
        // The discount block is driven by the same flag that hides the activity row above.
        if (havePromotionAdvanceNotice == 1) {
            ll_xesmall_detail_discount.setVisibility(View.VISIBLE);
            DiscountPriceDescEntity discountPriceDescEntity = mCourseDetailEntity.getDiscountPriceDescEntity();
            if (discountPriceDescEntity == null) {
                tv_xesmall_detail_discount_lable.setVisibility(View.GONE);
                tv_xesmall_detail_discount_price.setVisibility(View.GONE);
            } else {
                tv_xesmall_detail_discount_lable.setText(discountPriceDescEntity.getDesc());
                tv_xesmall_detail_discount_price.setText(discountPriceDescEntity.getPrice());
            }
            List<CourseDetailEntity.ActivityEntity> activityEntities1 = mCourseDetailEntity.getActivityEntities();
            if (activityEntities1 != null && activityEntities1.size() > 0) {
                String desc = "";
                // Names are joined with "·" and no trailing separator. For example, [A, B, C]
                // becomes "A·B·C".
                for (int i = 0; i < activityEntities1.size(); i++) {
                    desc += activityEntities1.get(i).getName();
                    if (i != activityEntities1.size() - 1) {
                        desc += "·";
                    }
                }
                tv_xesmall_detail_discount_desc.setText(desc);
            } else {
                tv_xesmall_detail_discount_desc.setVisibility(View.GONE);
            }
        } else {
            ll_xesmall_detail_discount.setVisibility(View.GONE);
        }
    }

    private void setCourseBaseInfo() {
        // Reset before appending, so repeated calls do not duplicate the badge or the name.
        tvCourseName.setText("");
        if (mCourseDetailEntity.getPromotionEntity() != null && mCourseDetailEntity.getPromotionEntity().isGroupOn()) {
            Drawable goDrawable = BusinessUtils.createDrawable("拼团"
                    , getResources().getColor(R.color.COLOR_EB002A)
                    , getResources().getColor(R.color.COLOR_FFFFFF));
            if (goDrawable != null) {//拼课组团
                CenterAlignImageSpan goSpan = new CenterAlignImageSpan(goDrawable);
                SpannableString goStr = new SpannableString("go  ");
                // The span covers "go " (indexes 0 to 2) with the 拼团 badge. The fourth character
                // stays a real space between the badge and the course name.
                goStr.setSpan(goSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCourseName.append(goStr);
            }
        }
        tvCourseName.append(mCourseDetailEntity.getCourseName());
        // Every optional line is hidden first, and only the ones with data are shown again below.
        // This keeps state from an earlier call from leaking through.
        tvCourseSchedul.setVisibility(View.GONE);
        rlCourseAssistantDifficult.setVisibility(View.GONE);
        tvCourseAssistant.setVisibility(View.GONE);
        tvBuyDesc.setVisibility(View.GONE);
        tvValidDay.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mCourseDetailEntity.getLiveShowTime())) {
            tvCourseSchedul.setVisibility(View.VISIBLE);
            tvCourseSchedul.setText(mCourseDetailEntity.getLiveShowTime());
        }

        if (!TextUtils.isEmpty(mCourseDetailEntity.getSecondTitle())) {
            tvCourseAssistant.setText(mCourseDetailEntity.getSecondTitle());
            tvCourseAssistant.setVisibility(View.VISIBLE);
            // The assistant/difficulty row appears if there is a second title or a positive
            // difficulty, either one.
            rlCourseAssistantDifficult.setVisibility(View.VISIBLE);
        }
        if ((mCourseDetailEntity.getCourseDifficulity()) > 0) {
            rlCourseAssistantDifficult.setVisibility(View.VISIBLE);
            // Old stars are removed before redrawing. A difficulty of 3 adds three 12dp stars,
            // each with a 2dp left margin.
            llDifficultyImgs.removeAllViews();
            int difficult = mCourseDetailEntity.getCourseDifficulity();
            for (int i = 0; i < difficult; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.icon_xesmall_difficulty_star);
                ViewGroup.MarginLayoutParams difficultyLayoutParams = new ViewGroup.MarginLayoutParams(
                        XesDensityUtils.dp2px(12)
                        , XesDensityUtils.dp2px(12));
                difficultyLayoutParams.leftMargin = XesDensityUtils.dp2px(2);
                llDifficultyImgs.addView(imageView, difficultyLayoutParams);
            }
        }
        if (!TextUtils.isEmpty(mCourseDetailEntity.getBuyNumDesc())) {
            tvBuyDesc.setText(mCourseDetailEntity.getBuyNumDesc());
            tvBuyDesc.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mCourseDetailEntity.getValidDay())) {
            tvValidDay.setText(mCourseDetailEntity.getValidDay());
            tvValidDay.setVisibility(View.GONE);
        }
    }

    private void setForeignVideoInfo() {
        ForeignVideoEntity videoEntity = mCourseDetailEntity.getForeignAEInfo();
        if (videoEntity != null) {
            // The audition hint shows whenever the entity exists, even if the video URL, title and
            // hint list are all empty.
            tvAuditionHint.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(videoEntity.getVideoUrl())) {
                llForeignVideo.setVisibility(View.GONE);
            } else {
                llForeignVideo.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(videoEntity.getTitle())) {
                tvForeignVideoTitle.setVisibility(View.GONE);
            } else {
                tvForeignVideoTitle.setVisibility(View.VISIBLE);
                tvForeignVideoTitle.setText(videoEntity.getTitle());
            }

            if (videoEntity.getHintList() == null || videoEntity.getHintList().size() <= 0) {
                lvForeignVideoHint.setVisibility(View.GONE);
            } else {
                // The hint list adapter is rebuilt from getHintList on every call; each row is a
                // CourseDetailForeignVideoListItem.
                CommonAdapter<String> mForeignVideoHintAdapter = new CommonAdapter<String>(videoEntity.getHintList()) {
                    @Override
                    public AdapterItemInterface<String> getItemView(Object type) {
                        return new CourseDetailForeignVideoListItem(mContext);
                    }
                };
                lvForeignVideoHint.setAdapter(mForeignVideoHintAdapter);
            }
        } else {
            llForeignVideo.setVisibility(View.GONE);
            llForeignVideoHint.setVisibility(View.GONE);
            tvAuditionHint.setVisibility(View.GONE);
        }
    }

    private void setPrice() {
        // Prices and buttons are always refreshed first. The group-buy step below is extra.
        setPricePay();
        CourseDetailEntity.SaleStatusEntity saleStatusEntity = mCourseDetailEntity.getSaleStatusEntity();
        CourseMallEntity.PromotionEntity promotionEntity = mCourseDetailEntity.getPromotionEntity();
        // setGroupon runs only when the course is sellable, not in pre-exam state, and the
        // promotion is a group buy.
        if (saleStatusEntity != null
                && !saleStatusEntity.isUnable()
                && !saleStatusEntity.isPreExam()) {
            if (promotionEntity != null && promotionEntity.isGroupOn()) {
                setGroupon();
            }
        }
    }
}
