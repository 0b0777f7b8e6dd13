/*
 * Shows a creator's course section: a header with title and total, an optional link that opens the
 * full course list, and up to two course cards with title, schedule and price. bindData is the
 * entry point. It keeps the CourseInfo so that onClick can map the two card views back to list
 * positions 0 and 1 and route to the course detail. setCourseData fills one card's views from a
 * CourseListItemEntity, choosing either a promotion band or a plain price row. The context must be
 * a FragmentActivity, because logging and showing the list fragment both cast it.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.widget.textView.TagTextView;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.fragment.CreatorCourseListNewFragment;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailInfoEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorLogViewModel;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.PriceEntity;
import com.evrirex.ui.entity.coursecard.PromotionEntity;

public class CreatorDetailCourseLayout extends ConstraintLayout implements View.OnClickListener {

    private Context mContext;
    private Logger logger = LoggerFactory.getLogger("CreatorDetailCourseLayout");
    private TextView tvTitle;
    private TextView tvMore;
    private ConstraintLayout clCourseCard1;
    private TagTextView tvCourseTitle1;
    private TextView tvCourseSubtitle1;
    private FrameLayout flPriceContent1;
    private LinearLayout llKnownledgeBreakPromotion1;
    private TextView tvKnownledgeBreakPromotionType1;
    private TextView tvKnownledgeBreakPromotionPrice1;
    private LinearLayout llKnownledgeBreakPrice1;
    private TextView tvKnownledgeBreakPriceOrigin1;
    private TextView tvKnownledgeBreakPrice1;
    private ConstraintLayout clCourseCard2;
    private TagTextView tvCourseTitle2;
    private TextView tvCourseSubtitle2;
    private FrameLayout flPriceContent2;
    private LinearLayout llKnownledgeBreakPromotion2;
    private TextView tvKnownledgeBreakPromotionType2;
    private TextView tvKnownledgeBreakPromotionPrice2;
    private LinearLayout llKnownledgeBreakPrice2;
    private TextView tvKnownledgeBreakPriceOrigin2;
    private TextView tvKnownledgeBreakPrice2;

    /**
     * Set only when bindData receives a non-null info with a non-empty list. A later empty bind
     * hides the section but keeps this value, and onClick relies on it.
     */
    private CreatorDetailInfoEntity.CourseInfo courseInfo;

    /**
     * This is the only constructor that does work. The other two delegate here through this(...),
     * so initAttrs and initView run exactly once per instance, in that order.
     */
    public CreatorDetailCourseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initAttrs(attrs);
        initView();
    }

    public CreatorDetailCourseLayout(Context context) {
        this(context, null);
    }

    public CreatorDetailCourseLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads padding from the XML attributes, falling back to 12dp left, 10dp top, 12dp bottom and
     * 0 right, then applies them with setPadding. If reading fails, the exception is logged and
     * setPadding is skipped, so the view keeps whatever padding the superclass applied.
     */
    private void initAttrs(AttributeSet attrs) {
        try {
            int[] attrIds = {android.R.attr.paddingLeft,
                    android.R.attr.paddingTop,
                    android.R.attr.paddingBottom,
                    android.R.attr.paddingRight,
                    android.R.attr.background};
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, attrIds);
            // Indices follow the attrIds order (0 left, 1 top, 2 bottom, 3 right). setPadding
            // takes left, top, right, bottom, so index 3 is passed third.
            int paddingLeft = typedArray.getDimensionPixelSize(0, XesDensityUtils.dp2px(12));
            int paddingTop = typedArray.getDimensionPixelSize(1, XesDensityUtils.dp2px(10));
            int paddingBottom = typedArray.getDimensionPixelSize(2, XesDensityUtils.dp2px(12));
            int paddingRight = typedArray.getDimensionPixelSize(3, 0);
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            typedArray.recycle();
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /**
     * Never returns null. When no params are set yet, it creates MATCH_PARENT by WRAP_CONTENT
     * params and stores them, so later calls return that same object.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams p = super.getLayoutParams();
        if (p == null) {
            p = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, // Default width
                    ViewGroup.LayoutParams.WRAP_CONTENT);  // Default height
            setLayoutParams(p);
        }
        return p;
    }

    /**
     * inflate with this as the root attaches the layout's children, and every findViewById below
     * depends on that. Both cards share this view as their click listener, and onClick tells them
     * apart by reference.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_future_detail_course, this);

        tvTitle = findViewById(R.id.tv_title);
        tvMore = findViewById(R.id.tv_more);

        clCourseCard1 = findViewById(R.id.cl_course_card1);
        tvCourseTitle1 = findViewById(R.id.tv_course_title1);
        tvCourseSubtitle1 = findViewById(R.id.tv_course_sub_title1);
        flPriceContent1 = findViewById(R.id.fl_price_content1);
        llKnownledgeBreakPromotion1 = findViewById(R.id.ll_knownledge_break_promotion1);
        tvKnownledgeBreakPromotionType1 = findViewById(R.id.tv_knownledge_break_promotion_type1);
        tvKnownledgeBreakPromotionPrice1 = findViewById(R.id.tv_knownledge_break_promotion_price1);
        llKnownledgeBreakPrice1 = findViewById(R.id.ll_knownledge_break_price1);
        tvKnownledgeBreakPriceOrigin1 = findViewById(R.id.tv_knownledge_break_price_origin1);
        tvKnownledgeBreakPrice1 = findViewById(R.id.tv_knownledge_break_price1);

        clCourseCard2 = findViewById(R.id.cl_course_card2);
        tvCourseTitle2 = findViewById(R.id.tv_course_title2);
        tvCourseSubtitle2 = findViewById(R.id.tv_course_sub_title2);
        flPriceContent2 = findViewById(R.id.fl_price_content2);
        llKnownledgeBreakPromotion2 = findViewById(R.id.ll_knownledge_break_promotion2);
        tvKnownledgeBreakPromotionType2 = findViewById(R.id.tv_knownledge_break_promotion_type2);
        tvKnownledgeBreakPromotionPrice2 = findViewById(R.id.tv_knownledge_break_promotion_price2);
        llKnownledgeBreakPrice2 = findViewById(R.id.ll_knownledge_break_price2);
        tvKnownledgeBreakPriceOrigin2 = findViewById(R.id.tv_knownledge_break_price_origin2);
        tvKnownledgeBreakPrice2 = findViewById(R.id.tv_knownledge_break_price2);


        clCourseCard1.setOnClickListener(this);
        clCourseCard2.setOnClickListener(this);

    }

    public void bindData(CreatorDetailInfoEntity.CourseInfo courseInfo, final CreatorDetailInfoEntity.BaseInfo baseInfo) {
        // A null info or empty course list hides the whole section and leaves the card views and
        // stored courseInfo as they were.
        if (courseInfo != null && !XesEmptyUtils.isEmpty(courseInfo.courseList)) {
            this.courseInfo = courseInfo;
            setVisibility(VISIBLE);
            // For example, title "Courses" with total 12 shows "Courses · 12".
            tvTitle.setText(courseInfo.title + " · " + courseInfo.total);
            // The link appears only when moreInfo exists and isHasMore is exactly 1; any other
            // value hides it.
            if (courseInfo.moreInfo != null && courseInfo.moreInfo.isHasMore == 1) {
                tvMore.setVisibility(VISIBLE);
                tvMore.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                    @Override
                    public void onUnDoubleClick(View v) {
                        // The baseInfo ids are turned into strings by concatenation with "".
                        // baseInfo is read when the link is tapped, not at bind time.
                        showCourseList(new CreatorInfoEntity("" + baseInfo.creatorId, "" + baseInfo.teacherId, baseInfo.type, baseInfo.isFollowed));
                    }
                });
            } else {
                tvMore.setVisibility(GONE);
            }
            CreatorLogViewModel  viewModel = CreatorLogViewModel.getInstance((FragmentActivity) mContext);
            // The first card is always filled once the list is non-empty. One impression is logged
            // per card shown, so a two-course list logs two events.
            CourseListItemEntity entity = courseInfo.courseList.get(0);
            setCourseData(tvCourseTitle1,
                    tvCourseSubtitle1,
                    flPriceContent1,
                    llKnownledgeBreakPromotion1,
                    tvKnownledgeBreakPromotionType1,
                    tvKnownledgeBreakPromotionPrice1,
                    llKnownledgeBreakPrice1,
                    tvKnownledgeBreakPriceOrigin1,
                    tvKnownledgeBreakPrice1,
                    entity);
            viewModel.show_04_09_010(entity.getCourseId()+"");

            // The second card is shown only for lists of two or more. Courses past index 1 never
            // appear here and are only reachable through the more link when it is enabled.
            if (courseInfo.courseList.size() > 1) {
                clCourseCard2.setVisibility(VISIBLE);
                CourseListItemEntity entity1 = courseInfo.courseList.get(1);
                setCourseData(tvCourseTitle2,
                        tvCourseSubtitle2,
                        flPriceContent2,
                        llKnownledgeBreakPromotion2,
                        tvKnownledgeBreakPromotionType2,
                        tvKnownledgeBreakPromotionPrice2,
                        llKnownledgeBreakPrice2,
                        tvKnownledgeBreakPriceOrigin2,
                        tvKnownledgeBreakPrice2,
                        entity1);
                viewModel.show_04_09_010(entity1.getCourseId()+"");
            } else {
                clCourseCard2.setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }


    }

    /**
     * Takes one card's views as parameters, so the same logic fills card 1 or card 2 depending on
     * which set bindData passes.
     */
    private void setCourseData(TagTextView tvCourseTitle,
                               TextView tvCourseSubtitle,
                               FrameLayout flPriceContent,
                               LinearLayout llKnownledgeBreakPromotion,
                               TextView tvKnownledgeBreakPromotionType,
                               TextView tvKnownledgeBreakPromotionPrice,
                               LinearLayout llKnownledgeBreakPrice,
                               TextView tvKnownledgeBreakPriceOrigin,
                               TextView tvKnownledgeBreakPrice,
                               CourseListItemEntity entity) {

        // With at least one subject, the first subject's name is drawn as a styled tag in front of
        // the course name. Otherwise the title is plain course-name text.
        if (XesEmptyUtils.isNotEmpty(entity.getSubjects())) {
            tvCourseTitle.setTagTextSize(12);
            // 字体颜色
            tvCourseTitle.setTagTextColor("#FFFFFFFF");
            // 背景
            tvCourseTitle.setTagsBackgroundStyle(R.drawable.shape_corners_2dp_dcaf80);
            // 学科文案和标题
            tvCourseTitle.setSingleTagAndContent(entity.getSubjects().get(0).getName(), entity.getCourseName());
            tvCourseTitle.setGravity(Gravity.NO_GRAVITY);

        } else {
            tvCourseTitle.setText(entity.getCourseName());
        }
        tvCourseSubtitle.setText(entity.getSchoolTimeName());

        // Promotion types 8 and 12 show the promotion band and hide the price row. Any other type,
        // or no promotion at all, hides the band and shows the price row only when a price exists.
        if (entity.getPromotion() != null) {
            PromotionEntity mPromotion = entity.getPromotion();
            // 拼团
            if (mPromotion.getType() == 8) {
                llKnownledgeBreakPromotion.setVisibility(VISIBLE);

                llKnownledgeBreakPrice.setVisibility(GONE);

                llKnownledgeBreakPromotion.setBackgroundResource(R.drawable.bg_content_common_card_pintuan_literacy);
                tvKnownledgeBreakPromotionType.setText(mPromotion.getPrice().getDesc());
                // The text is prefix + resale + suffix; for example, "$" + "99" + "/term" gives
                // "$99/term".
                tvKnownledgeBreakPromotionPrice.setText(mPromotion.getPrice().getPrefix() + mPromotion.getPrice().getResale() + mPromotion.getPrice().getSuffix());
                tvKnownledgeBreakPromotionPrice.setTextColor(mContext.getResources().getColor(R.color.COLOR_BE8243));
            }
            // 预售
            else if (mPromotion.getType() == 12) {
                llKnownledgeBreakPromotion.setVisibility(VISIBLE);
                llKnownledgeBreakPrice.setVisibility(GONE);
                llKnownledgeBreakPromotion.setBackgroundResource(R.drawable.bg_content_common_card_yushou_literacy);
                tvKnownledgeBreakPromotionType.setText(mPromotion.getPrice().getDesc());
                tvKnownledgeBreakPromotionPrice.setTextColor(mContext.getResources().getColor(R.color.COLOR_FE9B43));
                tvKnownledgeBreakPromotionPrice.setText(mPromotion.getPrice().getPrefix() + mPromotion.getPrice().getResale() + mPromotion.getPrice().getSuffix());
            } else {
                llKnownledgeBreakPromotion.setVisibility(GONE);

                if (entity.getPrice() != null) {
                    llKnownledgeBreakPrice.setVisibility(VISIBLE);
                    PriceEntity price = entity.getPrice();
                    // With an empty prefix the joined text is set as is. Otherwise the first
                    // prefix.length() characters are sized at 13dp (true means the size is in
                    // dip). For example, "$99" has its "$" at 13dp and "99" at the view's own
                    // size.
                    if (TextUtils.isEmpty(price.getPrefix())) {
                        tvKnownledgeBreakPrice.setText(price.getPrefix() + price.getResale() + price.getSuffix());
                    }else {
                        String s = price.getPrefix() + price.getResale() + price.getSuffix();
                        SpannableString sp = new SpannableString(s);
                        sp.setSpan(new AbsoluteSizeSpan(13, true),
                                0, price.getPrefix().length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvKnownledgeBreakPrice.setText(sp);
                    }

                    // A non-empty resaleText replaces the price text just set, and all of its
                    // characters are sized at 13dp.
                    if(!TextUtils.isEmpty(price.getResaleText())){
                        String text = price.getResaleText();
                        //将字符串转换为spannableString
                        final SpannableString spannableString = new SpannableString(text);
                        spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, price.getResaleText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvKnownledgeBreakPrice.setText(spannableString);
                    }
                    // The struck-through original price is written only when it is non-null and
                    // not equal to resale. Otherwise this method does not touch the origin view.
                    if (price.getOriginPrice() != null && !price.getOriginPrice().equals(price.getResale())) {
                        String strOrigin = price.getPrefix() + price.getOriginPrice() + price.getSuffix();
                        tvKnownledgeBreakPriceOrigin.setText(strOrigin);
                        // setFlags replaces the paint's flags with exactly strikethrough plus
                        // anti-aliasing.
                        tvKnownledgeBreakPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                } else {
                    llKnownledgeBreakPrice.setVisibility(GONE);
                }
            }
        } else {
            // No promotion: this is the same price-row logic as the fallback branch above, except
            // that resaleText is set as plain text with no 13dp span.
            llKnownledgeBreakPromotion.setVisibility(GONE);

            if (entity.getPrice() != null) {
                llKnownledgeBreakPrice.setVisibility(VISIBLE);
                PriceEntity price = entity.getPrice();
                if (TextUtils.isEmpty(price.getPrefix())) {
                    tvKnownledgeBreakPrice.setText(price.getPrefix() + price.getResale() + price.getSuffix());
                }else {
                    String s = price.getPrefix() + price.getResale() + price.getSuffix();
                    SpannableString sp = new SpannableString(s);
                    sp.setSpan(new AbsoluteSizeSpan(13, true),
                            0, price.getPrefix().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvKnownledgeBreakPrice.setText(sp);
                }
                if (!TextUtils.isEmpty(price.getResaleText())) {
                    tvKnownledgeBreakPrice.setText(price.getResaleText());
                }
                if (price.getOriginPrice() != null && !price.getOriginPrice().equals(price.getResale())) {
                    String strOrigin = price.getPrefix() + price.getOriginPrice() + price.getSuffix();
                    tvKnownledgeBreakPriceOrigin.setText(strOrigin);
                    tvKnownledgeBreakPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }
            } else {
                llKnownledgeBreakPrice.setVisibility(GONE);
            }
        }
    }

    /**
     * Builds the course-list fragment from the creator info, shows it through the activity's
     * support FragmentManager under the tag "tag", then logs the click.
     */
    private void showCourseList(CreatorInfoEntity entity) {
        CreatorCourseListNewFragment fragment = CreatorCourseListNewFragment.newInstance(entity);
        fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "tag");
        CreatorLogViewModel viewModel = CreatorLogViewModel.getInstance((FragmentActivity) mContext);
        viewModel.click_04_09_011();
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v == clCourseCard1) {
            // The guard covers a tap that arrives before any successful bindData.
            if (courseInfo == null || XesEmptyUtils.isEmpty(courseInfo.courseList)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            CourseListItemEntity entity = courseInfo.courseList.get(0);
            Bundle bundle = new Bundle();
            // The course id goes to the detail route as a string under the key "vCourseId".
            bundle.putString("vCourseId", entity.getCourseId() + "");
            EvriRexRouter.startModule(mContext, "/xesmallCourseDetail/xrsmodule", bundle);

            CreatorLogViewModel viewModel = CreatorLogViewModel.getInstance((FragmentActivity) v.getContext());
            viewModel.click_04_09_010(entity.getCourseId()+"");
        } else if (v == clCourseCard2) {
            // Card 2 also needs at least two courses, because courseInfo may come from a bind with
            // a single course.
            if (courseInfo == null || XesEmptyUtils.isEmpty(courseInfo.courseList) || courseInfo.courseList.size() < 2) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            CourseListItemEntity entity = courseInfo.courseList.get(1);
            Bundle bundle = new Bundle();
            bundle.putString("vCourseId", entity.getCourseId() + "");
            EvriRexRouter.startModule(mContext, "/xesmallCourseDetail/xrsmodule", bundle);
            CreatorLogViewModel viewModel = CreatorLogViewModel.getInstance((FragmentActivity) v.getContext());
            viewModel.click_04_09_010(entity.getCourseId()+"");
        }
        // Reached on both card paths and on taps from any other view, so each handled click is
        // tracked exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
