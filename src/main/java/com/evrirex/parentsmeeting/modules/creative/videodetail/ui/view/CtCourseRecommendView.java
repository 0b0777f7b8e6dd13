/*
 * Displays the first recommended course from the detail header data as a tappable card. fileData
 * stores the recommend list and fills in the title, the price labels, the notice and difficulty
 * row and the position of an up arrow. A tap opens the first entry's jumpUrl through the router's
 * browser module and logs a click, and attaching the view to a window logs a show event for the
 * same entry. Both listeners read recommendEntity and do nothing while it is still null, that is,
 * before fileData has run. Course kinds are decided by fixed integer sets in isLite, isThree and
 * isTongBu, which pick the title format and whether the notice row and the original price appear.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.util.ViewUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesSpannableStringUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtContextUtil;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtScreenUtils;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CourseClass;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CoursePrice;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CoursePromotion;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CourseRecommendEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CourseRecommendGrades;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CourseRecommendListEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CourseSaletimes;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CourseTeacher;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;

import java.util.ArrayList;

/**
 * 课程推荐信息
 */
public class CtCourseRecommendView extends RelativeLayout {

    /**
     * Per-activity logger; the constructor casts the context to FragmentActivity, so any other
     * context type fails with a ClassCastException.
     */
    private CtDetailLog ctDetailLog;
    /**
     * 课程标题
     */
    private TextView tvCourseTitle;
    /**
     * 课程详情
     */
    private TextView tvVideoDetailCourseDetail;
    /**
     * 原价
     */
    private TextView tvVideoDetailCourseOriginalPrice;
    /**
     * 折扣价
     */
    private TextView tvVideoDetailCourseDiscountPrice;


    private Context mContext;
    private RelativeLayout rlNotice;

    private TextView tvNotice;
    private TextView tvDifficulty;
    private LinearLayout starImgLayout;
    /**
     * Last list stored by fileData; the click and attach listeners read it later to find the first
     * entry.
     */
    private CourseRecommendListEntity recommendEntity;
    private ImageView courseUpArrow;

    public CtCourseRecommendView(Context context, PlayerControlHelper playerControlHelper) {
        this(context, null, playerControlHelper);
    }

    public CtCourseRecommendView(Context context, AttributeSet attrs, PlayerControlHelper playerControlHelper) {
        this(context, attrs, 0, playerControlHelper);
    }

    public CtCourseRecommendView(Context context, AttributeSet attrs, int defStyleAttr, PlayerControlHelper playerControlHelper) {
        super(context, attrs, defStyleAttr);

        // inflate with a non-null root returns that root, so view is this component itself and the
        // listeners attached in initListener cover the whole card.
        View view = LayoutInflater.from(context).inflate(R.layout.ct_video_detail_course_recommend, this);
        mContext = context;
        ctDetailLog = CtDetailLog.getInstance((FragmentActivity) getContext());
        initView(view);
        initListener(view);
    }

    private void initView(View view) {
        tvCourseTitle = view.findViewById(R.id.tvCourseTitle);
        tvVideoDetailCourseDetail = view.findViewById(R.id.tvVideoDetailCourseDetail);
        tvVideoDetailCourseDiscountPrice = view.findViewById(R.id.tvVideoDetailCourseDiscountPrice);
        tvVideoDetailCourseOriginalPrice = view.findViewById(R.id.tvVideoDetailCourseOriginalPrice);
        /* 提示 */
        tvNotice = (TextView) view.findViewById(R.id.tv_knownledge_break_notice);
        /* 难度 */
        tvDifficulty = (TextView) view.findViewById(R.id.tv_knownledge_break_difficulty);
        starImgLayout = (LinearLayout) view.findViewById(R.id.ll_knownledge_break_difficulty_imgs);

        rlNotice = (RelativeLayout) view.findViewById(R.id.rl_create_course_detail_notice);

        courseUpArrow = view.findViewById(R.id.iv_course_up_arrow);

    }

    private void initListener(View view) {

        // Only the first recommended entry is used, the same one fileData displays; an empty list,
        // a null entry or an empty jumpUrl make the tap do nothing.
        view.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (recommendEntity != null) {

                    ArrayList<CourseRecommendEntity> courseRecommendEntityList = recommendEntity.getCourseRecommendEntities();
                    if (XesEmptyUtils.isNotEmpty(courseRecommendEntityList)) {
                        CourseRecommendEntity entity = courseRecommendEntityList.get(0);

                        if (entity != null) {
                            String jumpUrl = entity.getJumpUrl();

                            if (!XesStringUtils.isEmpty(jumpUrl)) {
                                Bundle bundle = new Bundle();
                                // The browser module receives the target address under the key
                                // "url".
                                bundle.putString("url", jumpUrl);
                                EvriRexRouter.startModule(mContext, "/module/Browser", bundle);

                                // Logged after the route is started, and only when a jumpUrl was
                                // actually opened.
                                ctDetailLog.click_12_03_012(entity.getId());

                            }
                        }
                    }
                }
            }
        });


        // Fires each time the card is attached to a window; if it is attached before fileData has
        // run, no show event is logged for that attach.
        view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (recommendEntity != null) {

                    ArrayList<CourseRecommendEntity> courseRecommendEntityList = recommendEntity.getCourseRecommendEntities();
                    if (XesEmptyUtils.isNotEmpty(courseRecommendEntityList)) {
                        CourseRecommendEntity entity = courseRecommendEntityList.get(0);

                        ctDetailLog.show_12_03_012(entity.getId());

                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    public void setCourseIdAndType(String courseId, String type) {
    }

    public void showError(View.OnClickListener onClickListener) {
    }

    /**
     * Builds the prefix and the price as one spannable, with a 0.6 proportion set on the builder
     * before the price is appended; used for the discount label.
     */
    private SpannableStringBuilder getSpan(String prefix, String price) {
        return XesSpannableStringUtils.getBuilder(prefix)
                .setProportion(0.6f)
                .append(price)
                .create();
    }

    /**
     * Requires mainCourseEntity, its recommend list and its creator info to be non-null, since all
     * three are dereferenced without checks; with an empty recommend list the labels keep whatever
     * they showed before.
     */
    public void fileData(CtLiteracyDetailHeadReturnData mainCourseEntity, boolean isFastDoubleToPlayBack) {
        recommendEntity = mainCourseEntity.getCourseRecommendListEntity();

        if (XesEmptyUtils.isNotEmpty(recommendEntity.getCourseRecommendEntities())) {
            CourseRecommendEntity entity = recommendEntity.getCourseRecommendEntities().get(0);

            if (entity != null) {
                CoursePrice price = entity.getPrice();

                tvCourseTitle.setText(getCourseName(recommendEntity));

                // With a price object, the discount and original labels are filled and the plain
                // detail text is hidden; without one, the detail text replaces both price labels.
                if (price != null) {
                    setResalePricePart(entity);
                    setOriginPricePart(entity);
                    ViewUtils.visibility(tvVideoDetailCourseDetail, View.GONE);
                } else {
                    ViewUtils.visibility(tvVideoDetailCourseDetail, View.VISIBLE);
                    ViewUtils.visibility(tvVideoDetailCourseOriginalPrice, View.GONE);
                    ViewUtils.visibility(tvVideoDetailCourseDiscountPrice, View.GONE);
                }

                // The notice and difficulty row is shown only for types in isThree or isTongBu,
                // for example type 1988 or 649; other types hide it.
                if (isThree(entity.getCourseType()) || isTongBu(entity.getCourseType())) {
                    rlNotice.setVisibility(View.VISIBLE);
                    setCourseNotice(entity);

                } else {
                    rlNotice.setVisibility(View.GONE);
                }

                // The arrow appears only when there are two or more creators; with 0 or 1, or a
                // null list, it is hidden.
                if (mainCourseEntity.getCreatorInfo().getLists() != null && mainCourseEntity.getCreatorInfo().getLists().size() > 1) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) courseUpArrow.getLayoutParams();

                    // Left margin is 12dp plus one eighth of the suggested width minus 24dp, less
                    // half the arrow width; e.g. width 1080px at density 3 gives 36 + (1080 − 72)
                    // / 8 − 36 / 2 = 36 + 126 − 18 = 144px. The cast requires the arrow's parent
                    // to be a LinearLayout.
                    layoutParams.setMargins(CtScreenUtils.dpToPxInt(CtContextUtil.getContext(), 12) + (XesScreenUtils.getSuggestWidth(mContext) - CtScreenUtils.dpToPxInt(CtContextUtil.getContext(), 24)) / 8 - layoutParams.width / 2, 0, 0, 0);

                    courseUpArrow.setVisibility(View.VISIBLE);
                } else {
                    courseUpArrow.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置课程人数 信息
     *
     * @param courseRecommendEntity
     */
    private void setCourseNotice(CourseRecommendEntity courseRecommendEntity) {

        // With no class info the seat count stays 0, which is treated the same as zero seats left.
        int leftNum = 0;
        CourseClass courseClass = courseRecommendEntity.getCourseClass();
        if (courseClass != null) {
            leftNum = courseClass.getLeftNum();
        }


        CourseSaletimes courseSaletimes = courseRecommendEntity.getCourseSaletimes();
        // getCourseSaletimes must be non-null here. Four cases: no reminder and 0 seats hides the
        // notice; no reminder shows only "剩余N个名额"; 0 seats shows only the reminder; both give,
        // e.g. for reminder "R" and 3 seats, "R·剩余3个名额".
        if (TextUtils.isEmpty(courseSaletimes.getReminder()) && leftNum == 0) {
            tvNotice.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(courseSaletimes.getReminder())) {
                tvNotice.setText("剩余" + leftNum + "个名额");
            } else {
                if (leftNum == 0) {
                    tvNotice.setText(courseSaletimes.getReminder());
                } else {
                    tvNotice.setText(courseSaletimes.getReminder() + "·" + "剩余" + leftNum + "个名额");
                }
            }
            tvNotice.setVisibility(View.VISIBLE);
        }

        // alias is the star count; a missing difficulty or 0 hides both the label and the stars,
        // and a negative value shows the label with no stars because the loop does not run.
        int alias = 0;
        if (courseRecommendEntity.getCourseDifficulty() != null) {
            alias = courseRecommendEntity.getCourseDifficulty().getAlias();
        }

        if (alias == 0) {
            tvDifficulty.setVisibility(View.GONE);
            starImgLayout.setVisibility(View.GONE);
        } else {
            tvDifficulty.setVisibility(View.VISIBLE);
            starImgLayout.setVisibility(View.VISIBLE);
            // Old stars are cleared first so that binding again does not stack them; alias 3 adds
            // three 12dp stars, each with a 2dp right margin.
            starImgLayout.removeAllViews();
            for (int i = 0; i < alias; i++) {
                ImageView imgStar = new ImageView(mContext);
                imgStar.setImageResource(R.drawable.ct_icon_course_recom_difficulty_star);
                ViewGroup.MarginLayoutParams marginLps = new ViewGroup.MarginLayoutParams(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(12));
                marginLps.rightMargin = XesDensityUtils.dp2px(2);
                starImgLayout.addView(imgStar, marginLps);
            }


        }
    }

    /**
     * 设置课程售价部分。
     */
    private void setResalePricePart(CourseRecommendEntity mRecommendDetail) {
        // Uses the price chosen by getCourseRealPrice; a null price object or an empty resale
        // string hides the discount label.
        CoursePrice coursePrice = getCourseRealPrice(mRecommendDetail);
        if (coursePrice != null) {
            String resale = coursePrice.getResale();
            if (!TextUtils.isEmpty(resale)) {
                tvVideoDetailCourseDiscountPrice.setText(getSpan(coursePrice.getPrefix(), resale));
                ViewUtils.visibility(tvVideoDetailCourseDiscountPrice, View.VISIBLE);
                return;
            }
        }
        ViewUtils.visibility(tvVideoDetailCourseDiscountPrice, View.GONE);
    }

    /**
     * 团购或预购课程使用活动价格，否则使用课程价格。
     */
    private CoursePrice getCourseRealPrice(CourseRecommendEntity mRecommendDetail) {
        // Group-buying or pre-buying courses take the promotion's price, which may itself be null,
        // and setResalePricePart then hides the label; all other courses use the regular price.
        CoursePromotion promotion = mRecommendDetail.getCoursePromotion();
        if (promotion != null) {
            boolean isUnusualTGroup = promotion.isGroupBuyingCourse() || promotion.isPreBuyingCourse();
            if (isUnusualTGroup) {
                return promotion.getPrice();
            }
        }
        return mRecommendDetail.getPrice();
    }

    /**
     * 设置原价
     */
    private void setOriginPricePart(CourseRecommendEntity mRecommendDetail) {
        // 团购或预购课程不显示原价
        CoursePromotion coursePromotion = mRecommendDetail.getCoursePromotion();
        if (coursePromotion != null) {
            boolean isUnusualTGroup = coursePromotion.isGroupBuyingCourse() || coursePromotion.isPreBuyingCourse();
            if (isUnusualTGroup) {
                ViewUtils.visibility(tvVideoDetailCourseOriginalPrice, View.GONE);
                return;
            }
        }
        // Always the regular price here, never the promotion price; fileData calls this only after
        // checking that getPrice is non-null.
        CoursePrice price = mRecommendDetail.getPrice();
        String originPrice = price.getOriginPrice();
        if (TextUtils.isEmpty(originPrice)) {
            ViewUtils.visibility(tvVideoDetailCourseOriginalPrice, View.GONE);
        } else if (!originPrice.equals(price.getResale())) {
            tvVideoDetailCourseOriginalPrice.setText(TextUtils.concat(price.getPrefix(), originPrice));
            if (isThree(mRecommendDetail.getCourseType())) {
                ViewUtils.visibility(tvVideoDetailCourseOriginalPrice, View.GONE);
            } else {
                //带单条线的
                tvVideoDetailCourseOriginalPrice.setPaintFlags(tvVideoDetailCourseOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                ViewUtils.visibility(tvVideoDetailCourseOriginalPrice, View.VISIBLE);
            }
        } else {
            ViewUtils.visibility(tvVideoDetailCourseOriginalPrice, View.GONE);
        }

    }

    /**
     * Title priority: a non-empty course title first, then a composed title for isTongBu or
     * isThree types built from the first Chinese teacher, the first grade and the first subject,
     * then the course name; an empty list gives "".
     */
    private String getCourseName(CourseRecommendListEntity mRecommendListDetail) {
        ArrayList<CourseRecommendEntity> courseRecommendEntityList = mRecommendListDetail.getCourseRecommendEntities();
        if (XesEmptyUtils.isNotEmpty(courseRecommendEntityList)) {

            CourseRecommendEntity courseEntity = courseRecommendEntityList.get(0);

            String title = courseEntity.getCourseTitle();
            if (!TextUtils.isEmpty(title)) {
                return title;
            }

            // The course type decides the title format.
            int courseId = courseEntity.getCourseType();
            if (isTongBu(courseId)) {
                /*标题显示“语文老师的五年级语文同步课”*/
                ArrayList<CourseTeacher> courseChineseTeacher = courseEntity.getChineseTeacher();
                if (XesEmptyUtils.isNotEmpty(courseChineseTeacher)) {
                    CourseTeacher teacher = courseChineseTeacher.get(0);
                    if (teacher != null) {
                        // When a teacher exists, getSubjects() must be non-empty. A missing grade
                        // contributes "".
                        return teacher.getName() + "老师的" + getGrades(courseEntity) + courseEntity.getSubjects().get(0).getName() + "同步课";
                    }
                }
                return courseEntity.getCourseName();
            } else if (isLite(courseId)) {
                return courseEntity.getCourseName();
            } else if (isThree(courseId)) {

                // Side effect while building the title: for isThree types the original price label
                // is hidden here, before fileData reaches setOriginPricePart, which hides it for
                // the same types.
                ViewUtils.visibility(tvVideoDetailCourseOriginalPrice, View.GONE);

                /*标题显示“语文老师的五年级语文三节课”*/
                ArrayList<CourseTeacher> teacherEntities = courseEntity.getChineseTeacher();
                if (XesEmptyUtils.isNotEmpty(teacherEntities)) {
                    CourseTeacher teacher = teacherEntities.get(0);
                    if (teacher != null) {
                        // Same composition as the other branch with a different suffix; for
                        // teacher "A", grade "G" and subject "S" it returns "A老师的GS三节课".
                        return teacher.getName() + "老师的" + getGrades(courseEntity) + courseEntity.getSubjects().get(0).getName() + "三节课";
                    }
                }

                return courseEntity.getCourseName();
            } else {
                return courseEntity.getCourseName();
            }
        }
        return "";
    }

    /**
     * 获取 年级
     *
     * @param recommendDetail
     * @return
     */
    private String getGrades(CourseRecommendEntity recommendDetail) {
        // Returns the first grade's name, or "" when the list is empty or its first element is
        // null, so the composed titles simply leave the grade out.
        ArrayList<CourseRecommendGrades> grades = recommendDetail.getGrades();
        if (XesEmptyUtils.isNotEmpty(grades)) {
            CourseRecommendGrades grade = grades.get(0);
            if (grade != null) {
                return grade.getName();
            }
        }
        return "";
    }

    /**
     * 是否小课
     *
     * @param courseId
     * @return
     */
    private boolean isLite(int courseId) {
        // Comparing Integer with int unboxes the Integer, so this is plain numeric equality
        // against the listed values.
        return Integer.valueOf(650) == courseId
                || Integer.valueOf(1980) == courseId
                || Integer.valueOf(2128) == courseId;
    }

    /**
     * 是否三节课
     *
     * @param courseId
     * @return
     */
    private boolean isThree(int courseId) {
        // Only type 1988 counts here.
        return Integer.valueOf(1988) == courseId;
    }

    /**
     * 是否同步课
     *
     * @param courseId
     * @return
     */
    private boolean isTongBu(int courseId) {
        // Exactly these three type values count here, compared numerically as in isLite.
        return Integer.valueOf(649) == courseId
                || Integer.valueOf(1425) == courseId
                || Integer.valueOf(1485) == courseId;
    }
}
