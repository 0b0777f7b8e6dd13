/*
 * Builds the gift section of an order-success screen from an OrderGiftInfoEntity: a title image, a
 * subtitle, and two lists of cards, one for discount coupons and one for gift courses. bindData
 * shows or hides the whole view and stores the tracking entity. It then rebuilds each list through
 * createCouponView and createCourseView. Each card is reported through XrsBury.showBury as it is
 * added, and a tap reports clickBury. Both calls use grade, subject and course ids read from the
 * stored tracking entity, which become empty strings when it is null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderGiftCourseInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderGiftDiscountCouponInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderGiftInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessBuryEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CenterAlignImageSpan;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;

import java.util.List;

public class OrderGiftInfoView extends LinearLayout {
    /**
     * Created from the constructor's context and reused for the section layout and every card
     * layout.
     */
    private LayoutInflater inflater;
    private ImageView ivGiftTitle;
    private TextView tvGiftSubTitle;
    private LinearLayout llCouponView, llCourseView;
    /**
     * Set by bindData and read by getGradeId, getSubjectId and getCourseId for every tracking
     * call; while it is null all three ids are sent as empty strings.
     */
    private OrderSuccessBuryEntity buryEntity;
    /**
     * Kept for image loading, string lookups in tracking calls, and starting the route from a
     * course-card click.
     */
    private Context context;
    public OrderGiftInfoView(Context context) {
        // Both shorter constructors delegate down to the three-argument one, so every construction
        // path inflates the layout through initViews.
        this(context, null);
    }

    public OrderGiftInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 奖学金板块
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public OrderGiftInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflater must be set before initViews runs, because initViews uses it to attach the
        // section layout.
        inflater = LayoutInflater.from(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With attachToRoot true the layout's children are added to this LinearLayout and the
        // returned view is this view itself, so the lookups below search its new children.
        View view = inflater.inflate(R.layout.layout_order_gift_info_view, this, true);
        ivGiftTitle = view.findViewById(R.id.iv_order_success_gift_title);
        tvGiftSubTitle = view.findViewById(R.id.tv_order_success_gift_subtitle);
        llCouponView = view.findViewById(R.id.ll_order_success_gift_coupon);
        llCourseView = view.findViewById(R.id.ll_order_success_gift_course);

    }

    public void bindData(OrderGiftInfoEntity entity, OrderSuccessBuryEntity buryEntity) {
        // A null entity hides the whole section and returns; the children are left as they were,
        // only hidden.
        if (entity == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Stored before the lists are built because both list builders fire a show event per card,
        // and those events read the ids from this entity.
        this.buryEntity = buryEntity;
        tvGiftSubTitle.setText(entity.getGiftText());
        String url = entity.getGiftTitleUrl();
        // The bundled title drawable is shown while the image loads and also when loading fails.
        ImageLoader.with(context).load(url).placeHolder(R.drawable.xesmall_zhifu_fulibiaoti).error(R.drawable.xesmall_zhifu_fulibiaoti).into(ivGiftTitle);
        // Without gift info neither list is rebuilt or hidden, so both containers keep their
        // previous content and visibility.
        if (entity.getGiftInfo() != null) {
            createCouponView(entity.getGiftInfo().getDiscountCouponInfo());
            createCourseView(entity.getGiftInfo().getCourseInfo());
        }
    }

    private void createCouponView(List<OrderGiftDiscountCouponInfoEntity> couponInfoEntityList) {
        // A null or empty list hides the coupon container. Otherwise the container is cleared
        // first, so a second bindData call replaces the cards instead of adding a second set.
        if (couponInfoEntityList == null || couponInfoEntityList.size() == 0) {
            llCouponView.setVisibility(GONE);
            return;
        }
        llCouponView.setVisibility(VISIBLE);
        llCouponView.removeAllViews();
        for (int i = 0; i < couponInfoEntityList.size(); i++) {
            OrderGiftDiscountCouponInfoEntity entity = couponInfoEntityList.get(i);
            // Null elements are skipped with no card and no show event, so the card count can be
            // lower than the list size.
            if (entity == null) {
                continue;
            }
            // Inflated with attachToRoot false so the container's layout params apply, then added
            // manually once it is filled.
            View view = inflater.inflate(R.layout.layout_order_gift_coupon_view, llCouponView, false);
            // 根据数据填充view
            TextView tvFaceValue = view.findViewById(R.id.tv_coupon_item_facetext);
            TextView tvOrderFullCut = view.findViewById(R.id.tv_coupon_item_reducetext);
            TextView tvCouponItemName = view.findViewById(R.id.tv_coupon_item_name);
            TextView tvValidate = view.findViewById(R.id.tv_coupon_item_validdate);
            TextView tvCouponItemTag = view.findViewById(R.id.tv_coupon_item_tag);
            String discountFaceValue = entity.getDiscountText();
            if (TextUtils.isEmpty(discountFaceValue)) {
                tvFaceValue.setText("");
            } else {
                // A trailing 折 is shrunk to 43% size, so in "8.5折" only the last character
                // shrinks. A leading ¥ or ￥ (either width) is shrunk to 60%, so in "¥20" only the
                // symbol shrinks. Any other text is set unstyled.
                if (discountFaceValue.endsWith("折")) {
                    SpannableString spannableString = new SpannableString(discountFaceValue);
                    spannableString.setSpan(new RelativeSizeSpan(0.43f), discountFaceValue.length() - 1, discountFaceValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvFaceValue.setText(spannableString);
                } else if (discountFaceValue.startsWith("¥") || discountFaceValue.startsWith("￥")) {
                    SpannableString spannableString = new SpannableString(discountFaceValue);
                    spannableString.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvFaceValue.setText(spannableString);
                } else {
                    tvFaceValue.setText(discountFaceValue);
                }
            }
            // Empty or null texts are normalized to "" before setText; the tag is the only field
            // whose view is hidden instead.
            String orderFullCut = entity.getOrderFullPrice();
            if (TextUtils.isEmpty(orderFullCut)) {
                orderFullCut = "";
            }
            tvOrderFullCut.setText(orderFullCut);
            String couponItemName = entity.getName();
            if (TextUtils.isEmpty(couponItemName)) {
                couponItemName = "";
            }
            tvCouponItemName.setText(couponItemName);
            String validateTime = entity.getValidDate();
            if (TextUtils.isEmpty(validateTime)) {
                validateTime = "";
            }
            tvValidate.setText(validateTime);
            String couponTag = entity.getTag();
            if (TextUtils.isEmpty(couponTag)) {
                tvCouponItemTag.setVisibility(GONE);
            } else {
                tvCouponItemTag.setVisibility(VISIBLE);
                tvCouponItemTag.setText(couponTag);
            }
            // A tap only shows a toast and records tracking; it opens no screen.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    XesToastUtils.showToast("请在我的奖学金中查看");
                    // The listener captures this iteration's entity, so each card reports its own
                    // coupon id.
                    XrsBury.clickBury(context.getResources().getString(R.string.course_click_02_37_002), getGradeId(), getSubjectId(), getCourseId(), entity == null ? "" : entity.getId());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
            llCouponView.addView(view);
            // Fired once per card at the moment it is added to the container, not when it scrolls
            // into sight.
            XrsBury.showBury(context.getResources().getString(R.string.course_show_02_34_002),
                    getGradeId(), getSubjectId(), getCourseId(), entity == null ? "" : entity.getId());
        }
    }

    private void createCourseView(List<OrderGiftCourseInfoEntity> courseInfoEntityList) {
        // Same contract as the coupon list: hide on null or empty, otherwise clear and rebuild,
        // skipping null elements.
        if (courseInfoEntityList == null || courseInfoEntityList.size() == 0) {
            llCourseView.setVisibility(GONE);
            return;
        }
        llCourseView.setVisibility(VISIBLE);
        llCourseView.removeAllViews();
        for (int i = 0; i < courseInfoEntityList.size(); i++) {
            OrderGiftCourseInfoEntity entity = courseInfoEntityList.get(i);
            if (entity == null) {
                continue;
            }
            View view = inflater.inflate(R.layout.layout_order_gift_course_view, llCourseView, false);
            TextView tvCourseName = view.findViewById(R.id.tv_course_card_name);
            ImageView ivTeacherAvatar = view.findViewById(R.id.iv_course_card_main_teacher_head);
            TextView tvTeacherName = view.findViewById(R.id.tv_course_card_main_teacher_name);
            TextView tvSlogan = view.findViewById(R.id.tv_course_card_main_teacher_desc);
            TextView tvCourseItemTag = view.findViewById(R.id.tv_course_item_tag);

            // The title is an optional subject pill followed by the name. The pill is an image
            // span over the first two characters of "xk ", and the space is left as a gap before
            // the name.
            SpannableStringBuilder legacySpannableStringBuilder = new SpannableStringBuilder();
            String courseTag = entity.getSubjectTag();
            if (!TextUtils.isEmpty(courseTag)) {
                Drawable img = XesDrawableUtils.create(courseTag, R.color.COLOR_5E617C, R.color.COLOR_FFFFFF);
                CenterAlignImageSpan vImg = new CenterAlignImageSpan(img);
                SpannableString ss1 = new SpannableString("xk ");
                ss1.setSpan(vImg, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                legacySpannableStringBuilder.append(ss1);
            }
            String courseName = entity.getName();
            if (!TextUtils.isEmpty(courseName)) {
                legacySpannableStringBuilder.append(courseName);
            }
            tvCourseName.setText(legacySpannableStringBuilder);
            String teacherName = entity.getTeacherName();
            if (TextUtils.isEmpty(teacherName)) {
                teacherName = "";
            }
            tvTeacherName.setText(teacherName);
            String courseItemTag = entity.getTag();
            if (TextUtils.isEmpty(courseItemTag)) {
                tvCourseItemTag.setVisibility(GONE);
            } else {
                tvCourseItemTag.setVisibility(VISIBLE);
                tvCourseItemTag.setText(courseItemTag);
            }
            // The default avatar is shown while loading and on failure; rectRoundCorner(100)
            // rounds the image corners.
            ImageLoader.with(context).load(entity.getTeacherAvatar()).placeHolder(R.drawable.bg_teacher_default_avatar).error(R.drawable.bg_teacher_default_avatar).rectRoundCorner(100).into(ivTeacherAvatar);

            // A tap opens the home module through the /home/Home route with currentTab set to
            // course. The tab hint is read by reflection from a static field named TAB_TAG_STUDY
            // on the home activity class and passed as tabTip.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String studyStr = ReflexCenter.getStaticStringField("com.evrirex.parentsmeeting.module.home.HomeActivity", "TAB_TAG_STUDY");
                    Bundle args = new Bundle();
                    args.putString("currentTab", "course");
                    args.putString("tabTip", studyStr);
                    EvriRexRouter.startModule(context, "/home/Home", args);
                    XrsBury.clickBury(context.getResources().getString(R.string.course_click_02_37_003),
                            getGradeId(), getSubjectId(), getCourseId(), entity == null ? "" : entity.getId());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            llCourseView.addView(view);
            // One show event per added course card, carrying that course's id.
            XrsBury.showBury(context.getResources().getString(R.string.course_show_02_34_003),
                    getGradeId(), getSubjectId(), getCourseId(), entity == null ? "" : entity.getId());
        }
    }

    /**
     * These three id getters return "" instead of reading the entity when bindData received no
     * tracking entity.
     */
    private String getGradeId(){
        return buryEntity!=null?buryEntity.getGradeIds():"";
    }
    private String getSubjectId(){
        return buryEntity!=null?buryEntity.getSubjectIds():"";
    }
    private String getCourseId(){
        return buryEntity!=null?buryEntity.getCourseIds():"";
    }

    /**
     * Empty body: calling it changes nothing, and bindData is the method that fills this view.
     */
    @Deprecated
    public void onBind(OrderSuccessEntity entity) {
    }
}
