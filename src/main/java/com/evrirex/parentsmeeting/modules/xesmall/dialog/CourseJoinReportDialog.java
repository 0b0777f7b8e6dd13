/*
 * Shows a bottom dialog for buying a main course, optionally together with a linked union course,
 * and starts the purchase. After initDialogLayout has bound the views, initInfo fills both course
 * rows from a CourseDetailEntity. It also builds payCourseList (the main course alone, or the main
 * course plus the union course) and sets the price line and button label through setSignPrice. The
 * union checkbox listener rebuilds that list and the price on every tap. The button either passes
 * the list to an OnAddShoppingCartListener or records click events and opens the order
 * confirmation page, depending on isAddCart.
 */
package com.evrirex.parentsmeeting.modules.xesmall.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderConfirmActivity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买联报课 底部弹窗
 */
public class CourseJoinReportDialog extends BaseAlertDialog {
    /**
     * Views for the main course row. They are bound in initDialogLayout and rewritten on every
     * initInfo call.
     */
    TextView tvWinterCourseName;
    TextView tvWinterCourseTime;
    TextView tvWinterCoursePrice;
    TextView tvWinterCourseTeacher;

    /**
     * Views for the union course row. The checkbox controls whether the union course is included
     * in payCourseList.
     */
    TextView tvUnionDiscountHint;
    CheckBox cbUnionCourse;
    TextView tvUnionSpringCourseName;
    TextView tvUnionSpringCourseTime;
    TextView tvUnionSpringCourseTeacher;
    TextView tvUnionSpringCoursePrice;
    TextView tvFullReportTip;

    TextView tvSignUp;
    TextView tvPrice;

    ImageButton imgBtnClose;

    /**
     * The main course comes from initInfo. unionCourse is read from it and may be null, in which
     * case the union row is left unfilled.
     */
    CourseDetailEntity courseDetailEntity;
    CourseDetailEntity unionCourse;

    /**
     * Courses to be ordered, with the main course always first. The same list object is handed to
     * the cart listener, so a later initInfo call or checkbox tap clears and refills what the
     * listener received.
     */
    private List<CourseMallEntity> payCourseList = new ArrayList<>();

    private View rlCourseJoinLayout;
    private CourseJoinReportDialog.OnAddShoppingCartListener addShoppingCartListener;

    /**
     * When true, the button adds to the cart through the listener and its label becomes the cart
     * text; otherwise it opens order confirmation.
     */
    boolean isAddCart = false;

    /**
     * Extra price line that is shown only when the main course has a positive discount price.
     */
    TextView tv_dialog_course_join_report_course_sign_up_price2;

    public CourseJoinReportDialog(Context context, BaseApplication application, boolean cancelOutside) {
        // The base dialog receives the Application object taken from the BaseApplication wrapper,
        // not the wrapper itself.
        super(context, application.getApplication(), cancelOutside);
    }

    public void setOnAddShoppingCartListener(OnAddShoppingCartListener addShoppingCartListener) {
        this.addShoppingCartListener = addShoppingCartListener;
    }

    public interface OnAddShoppingCartListener {
        void addCartListener(List<CourseMallEntity> payCourseList);
    }

    @Override
    protected void createDialog(View contentView, boolean cancelOutside) {
        // Width factor 1f is stored before delegating, so it is already set while the base class
        // builds the dialog.
        this.mDialogWidth = 1f;
        super.createDialog(contentView, cancelOutside);
    }

    @Override
    protected View initDialogLayout(int layoutId) {
        // Always inflates the join-report layout with no parent and caches every view that the
        // other methods write to.
        View convertView = mInflater.inflate(R.layout.dialog_course_join_report,null);

        rlCourseJoinLayout = convertView.findViewById(R.id.rl_course_join_dialog);

        tvWinterCourseName = convertView.findViewById(R.id.tv_dialog_course_join_report_winter_course_name);
        tvWinterCourseTime = convertView.findViewById(R.id.tv_dialog_course_join_report_winter_course_time);
        tvWinterCoursePrice = convertView.findViewById(R.id.tv_dialog_course_join_report_winter_course_price);
        tvWinterCourseTeacher = convertView.findViewById(R.id.tv_dialog_course_join_report_winter_course_teacher);

        tvUnionDiscountHint = convertView.findViewById(R.id.tv_dialog_course_join_report_union_discount_hint);
        cbUnionCourse = convertView.findViewById(R.id.cb_dialog_course_join_report_union_course_select);
        tvUnionSpringCourseName = convertView.findViewById(R.id.tv_dialog_course_join_report_union_spring_course_name);
        tvUnionSpringCourseTime = convertView.findViewById(R.id.tv_dialog_course_join_report_union_spring_course_time);
        tvUnionSpringCourseTeacher = convertView.findViewById(R.id.tv_dialog_course_join_report_union_spring_course_teacher);
        tvUnionSpringCoursePrice = convertView.findViewById(R.id.tv_dialog_course_join_report_union_spring_course_price);
        tvFullReportTip = convertView.findViewById(R.id.tv_dialog_course_join_report_union_full_report_hint);

        tvSignUp = convertView.findViewById(R.id.tv_dialog_course_join_report_course_sign_up);
        tvPrice = convertView.findViewById(R.id.tv_dialog_course_join_report_course_sign_up_price);
        tv_dialog_course_join_report_course_sign_up_price2 = convertView.findViewById(R.id.tv_dialog_course_join_report_course_sign_up_price2);
        imgBtnClose = convertView.findViewById(R.id.imgbtn_dialog_course_join_report_close);
        return convertView;
    }

    /**
     * 设置数据，展示页面内容
     */
    public void initInfo(CourseDetailEntity courseDetailEntity) {
        // Cleared first so that calling initInfo again does not stack courses from an earlier
        // call.
        payCourseList.clear();
        this.courseDetailEntity = courseDetailEntity;
        unionCourse = courseDetailEntity.getUnionCourse();

        // The text is reset, then the tags from setCourseName are appended, then the name, so any
        // tags always appear before the course name.
        tvWinterCourseName.setText("");
        setCourseName(tvWinterCourseName, courseDetailEntity.getTermType());
        tvWinterCourseName.append(courseDetailEntity.getCourseName());
        setCourseDate(tvWinterCourseTime, courseDetailEntity);
        // Passing 0 as the original price means the main row never shows a struck-out price.
        tvWinterCoursePrice.setText(setCoursePrice(courseDetailEntity.getCoursePrice(), 0));
        tvWinterCourseTeacher.setText(courseDetailEntity.getTeacherJoinTips());

        if (unionCourse != null) {
            tvUnionSpringCourseName.setText("");
            setCourseName(tvUnionSpringCourseName, unionCourse.getTermType());
            tvUnionSpringCourseName.append((unionCourse.getCourseName() == null) ? "" : unionCourse.getCourseName());
            setCourseDate(tvUnionSpringCourseTime, unionCourse);
            // The union row passes its original price, so a higher original price is shown struck
            // out after the current one.
            tvUnionSpringCoursePrice.setText(setCoursePrice(unionCourse.getCoursePrice(), unionCourse.getCourseOrignPrice()));
            tvUnionSpringCourseTeacher.setText(unionCourse.getTeacherJoinTips());
        }

        // Any value other than 1 disables the union option. The checkbox is made unclickable and
        // unchecked, the disable reason is shown, and only the main course is priced and ordered.
        if (courseDetailEntity.getIsUnionBuy() != 1) {
            //不能联报，只需要购买冬季课
            Drawable courseSelCheckDrawAble = mContext.getResources().getDrawable(R.drawable.bg_red_cb_normal);
            cbUnionCourse.setClickable(false);
            cbUnionCourse.setBackgroundDrawable(courseSelCheckDrawAble);
            tvFullReportTip.setVisibility(View.VISIBLE);
            cbUnionCourse.setChecked(false);
            payCourseList.add(courseDetailEntity);
            tvFullReportTip.setText(courseDetailEntity.getUnionDisableDesc());
            setSignPrice(courseDetailEntity.getCoursePrice());
        } else {
            //可以联报，且联报课程展示在页面
            tvFullReportTip.setVisibility(View.GONE);
            cbUnionCourse.setChecked(true);
            payCourseList.add(courseDetailEntity);
            payCourseList.add(unionCourse);
            // With union buying, the list holds both courses and the button shows the combined
            // union total rather than either single price.
            setSignPrice(courseDetailEntity.getUnionTotalPrice());
        }

        setDiscountHintText(courseDetailEntity.getUnionDiscount());
        // Listeners are attached last so their handlers see the list, fields and checkbox state
        // set above.
        initListener();
    }

    public void setAddCart(boolean addCart) {
        // The label only changes at the next setSignPrice call, but the click handler reads this
        // flag when the button is tapped.
        isAddCart = addCart;
    }

    /**
     * Builds a red "¥price " string and, when the original price is positive and above the current
     * price, appends a grey, struck-out, 12dp "¥orignPrice". For example, (299, 399) gives "¥299
     * ¥399", while (299, 0) or (299, 299) gives only "¥299 ".
     */
    private SpannableStringBuilder setCoursePrice(int price, int orignPrice) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int color = mContext.getResources().getColor(R.color.COLOR_FF5E50);
        SpannableString priceTag = new SpannableString("¥");
        priceTag.setSpan(new ForegroundColorSpan(color), 0, priceTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(priceTag);
        SpannableString spannableString = new SpannableString((price + " "));
        spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(spannableString);
        if (orignPrice > 0 && price < orignPrice) {
            SpannableString ss = new SpannableString("¥" + orignPrice);
            ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_ADB4BE)), 0,
                    ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(12, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(ss);
        }
        return sb;
    }

    /**
     * 拼接主讲、外教、辅导老师（各取第一个）
     * 类型名为空时分别默认为 '授课:'、'外教:'、'辅导:'
     */
    private SpannableStringBuilder setTeacherName(CourseDetailEntity courseDetailEntity) {
        // Uses only the first entry of each list, and skips empty lists and null first entries.
        // Main and foreign entries are each followed by two spaces; the coach entry ends the text.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (courseDetailEntity == null) {
            return sb;
        }

        ArrayList<CourseMallTeacherEntity> listMainTeacher = courseDetailEntity.getLstMainTeacher();
        ArrayList<CourseMallTeacherEntity> listForeignTeacher = courseDetailEntity.getLstForeignTeacher();
        ArrayList<CourseMallTeacherEntity> listCoachTeacher = courseDetailEntity.getLstCoachTeacher();
        if (listMainTeacher != null && listMainTeacher.size() > 0) {
            CourseMallTeacherEntity mainTeacher = listMainTeacher.get(0);
            if (mainTeacher != null) {
                // An empty type name falls back to the fixed label. Otherwise a colon is added, so
                // a type name "X" with teacher "Y" yields "X:Y  ".
                String mainTitleName = TextUtils.isEmpty(mainTeacher.getTypeName()) ? "授课:" : mainTeacher.getTypeName() + ":";
                sb.append(mainTitleName);
                sb.append(mainTeacher.getTeacherName());
                sb.append("  ");
            }
        }
        if (listForeignTeacher != null && listForeignTeacher.size() > 0) {
            CourseMallTeacherEntity hostessTeacher = listForeignTeacher.get(0);
            if (hostessTeacher != null) {
                String hostessTitle = TextUtils.isEmpty(hostessTeacher.getTypeName()) ? "外教:" : hostessTeacher.getTypeName() + ":";
                sb.append(hostessTitle);
                sb.append(hostessTeacher.getTeacherName());
                sb.append("  ");
            }
        }
        if (listCoachTeacher != null && listCoachTeacher.size() > 0) {
            CourseMallTeacherEntity coachTeacher = listCoachTeacher.get(0);
            if (coachTeacher != null) {
                String coachTitle = TextUtils.isEmpty(coachTeacher.getTypeName()) ? "辅导:" : coachTeacher.getTypeName() + ":";
                sb.append(coachTitle);
                sb.append("" + coachTeacher.getTeacherName());
            }
        }
        return sb;
    }

    /**
     * 设置各种监听器
     */
    private void initListener() {
        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before either action runs, whatever isAddCart is.
                cancelDialog();
                if (isAddCart) {
                    if (addShoppingCartListener != null) {
                        addShoppingCartListener.addCartListener(payCourseList);
                    }
                } else {
                    signUpCourse();
                }

            }
        });
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        // Checked for null because findViewById returns null if the layout has no view with this
        // id.
        if (rlCourseJoinLayout != null) {
            rlCourseJoinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog();
                }
            });
        }
        // Only attached when union buying is allowed; in the other case the checkbox was made
        // unclickable in initInfo.
        if (courseDetailEntity.getIsUnionBuy() == 1) {
            cbUnionCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox toggles its own checked state before its click listener runs, so
                    // this value is already the state after the tap.
                    boolean isChecked = cbUnionCourse.isChecked();
                    cbUnionCourse.setChecked(isChecked);
                    // The list is rebuilt from scratch so that repeated taps never duplicate
                    // either course.
                    payCourseList.clear();
                    payCourseList.add(courseDetailEntity);
                    if (isChecked) {
                        payCourseList.add(unionCourse);

                        // setSignPrice must run after the list is updated, because the button
                        // label depends on the list size.
                        setSignPrice(courseDetailEntity.getUnionTotalPrice());
                    } else {
                        setSignPrice(courseDetailEntity.getCoursePrice());
                    }
                }
            });
        }
    }

    /**
     * 跳转到确认订单页面
     */
    private void signUpCourse() {
        // Click events are recorded before navigating away.
        buryClickAccount();
        // The order page receives the ids of every course currently in payCourseList, so it orders
        // one or two courses to match the checkbox.
        OrderConfirmActivity.openOrderConfirmSourceActivity(mContext, OrderPayEntity.getRequestLiveOrderCourseIds(payCourseList),
                100, "coursedetail", "7");
    }

    /**
     * 设置 按钮显示
     */
    private void setSignPrice(int price) {
        // Builds "¥" at 16dp followed by the price, then appends a 14dp reduction note when
        // priceOff is positive. For example, price 500 with priceOff 50 gives "¥500   （立减50元）".
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString span = new SpannableString("¥");
        span.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(span);
        sb.append("" + price);
        if (courseDetailEntity.getPriceOff() > 0) {
            SpannableString reduce = new SpannableString("   （立减" + courseDetailEntity.getPriceOff() + "元）");
            reduce.setSpan(new AbsoluteSizeSpan(14, true), 0, reduce.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(reduce);
        }
        tvPrice.setText(sb);

        if (isAddCart) {
            tvSignUp.setText("加入购物车");
        } else {
            // More than one course in the list means the union course is included, so the joint
            // sign-up label is used.
            if (payCourseList.size() > 1) {
                tvSignUp.setText("一起报名");
            } else {
                tvSignUp.setText("单独报名");
            }
        }
        // Depends only on the main course's discount price, not on the checkbox, so this line
        // stays visible after the union course is unchecked.
        int signUpPrice = courseDetailEntity.getDiscountPrice();
        if (signUpPrice > 0) {//联报优惠价
            tv_dialog_course_join_report_course_sign_up_price2.setVisibility(View.VISIBLE);
            tv_dialog_course_join_report_course_sign_up_price2.setText("联报优惠：¥" + signUpPrice);
        } else {
            tv_dialog_course_join_report_course_sign_up_price2.setVisibility(View.GONE);
        }
    }

    /*设置联报优惠文案*/
    private void setDiscountHintText(String discountHintText) {
        // An empty or null hint clears the view so that text from an earlier initInfo call does
        // not remain.
        if (!TextUtils.isEmpty(discountHintText)) {
            tvUnionDiscountHint.setText(discountHintText);
        } else {
            tvUnionDiscountHint.setText("");
        }
    }

    /*判断一个字符串是否含有数字*/
    private boolean isContainsNumber(String s) {
        // Returns true at the first character in the ASCII range '0' to '9' (48 to 57) and false
        // when there is none, including for an empty string. A null argument throws.
        for (int index = 0; index < s.length(); index++) {
            char chatAtIndex = s.charAt(index);
            if (chatAtIndex >= 48 && chatAtIndex <= 57) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置课程日期
     */
    private void setCourseDate(TextView textViewDate, CourseDetailEntity courseDetailEntity) {
        if (courseDetailEntity == null) {
            return;
        }
        StringBuilder courseDate = new StringBuilder();
        // Only the trimmed live show time is used. A null, empty or whitespace-only value leaves
        // the builder empty.
        if (courseDetailEntity.getLiveShowTime() != null && !TextUtils.isEmpty(courseDetailEntity.getLiveShowTime())
                && !TextUtils.isEmpty(courseDetailEntity.getLiveShowTime().trim())) {
            courseDate.append(courseDetailEntity.getLiveShowTime().trim());
        }
        // An empty date hides the view; otherwise the view is made visible again in case an
        // earlier call hid it.
        if (TextUtils.isEmpty(courseDate)) {
            textViewDate.setVisibility(View.GONE);
        } else {
            textViewDate.setText(courseDate);
            textViewDate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 在课程名称前面拼接标签：预售、拼团、学科
     */
    private void setCourseName(TextView textViewName, int courseTermType) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // Chooses the entity by comparing the view's identity: the union row's view uses
        // unionCourse, and any other view uses the main course.
        CourseDetailEntity courseDetailEntity = textViewName == tvUnionSpringCourseName ? unionCourse : this.courseDetailEntity;
        // 课程头部拼接
        if (courseDetailEntity != null) {
            if (courseDetailEntity.getPromotionEntity() != null && courseDetailEntity.getPromotionEntity().isPreSale()) {
                Drawable drawablePreSale = XesDrawableUtils.create("预售", R.color.COLOR_FF5E50, R.color.COLOR_FFFFFF);
                VericalImageSpan verticalImageSpanPreSale = new VericalImageSpan(drawablePreSale);
                // The image span covers three of the four placeholder characters ("sl "), so the
                // tag image replaces them and one trailing space remains as padding. The group tag
                // below works the same way.
                SpannableString spannableStringPreSale = new SpannableString("sl" + "  ");
                spannableStringPreSale.setSpan(verticalImageSpanPreSale, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(spannableStringPreSale);
            }

            if (courseDetailEntity.getPromotionEntity() != null && courseDetailEntity.getPromotionEntity().isGroupOn()) {
                Drawable drawableGroup = XesDrawableUtils.create("拼团", R.color.COLOR_FF5E50, R.color.COLOR_FFFFFF);
                VericalImageSpan verticalImageSpanGroup = new VericalImageSpan(drawableGroup);
                SpannableString spannableStringGroup = new SpannableString("go" + "  ");
                spannableStringGroup.setSpan(verticalImageSpanGroup, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(spannableStringGroup);
            }

            if (!TextUtils.isEmpty(courseDetailEntity.getSubjectName())) {
                // The subject tag uses the subject name as its label on a different background
                // colour from the promotion tags.
                Drawable drawableGroup = XesDrawableUtils.create(courseDetailEntity.getSubjectName(), R.color.COLOR_5E617C, R.color.COLOR_FFFFFF);
                VericalImageSpan verticalImageSpanGroup = new VericalImageSpan(drawableGroup);
                SpannableString spannableStringGroup = new SpannableString("xk" + " ");
                // The placeholder "xk " is three characters and the span covers the first two,
                // leaving one space after the tag.
                spannableStringGroup.setSpan(verticalImageSpanGroup, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(spannableStringGroup);
            }

        }
        // Appended only when at least one tag was built, which leaves the view's text untouched
        // when there are none.
        if (stringBuilder.length() > 0) {
            textViewName.append(stringBuilder);
        }
    }

    //报名点击埋点
    private void buryClickAccount() {
        // Empty when there is no union course; otherwise the union course id. Both events use it
        // as the linked course id.
        String linkingId = "";
        if (courseDetailEntity.getUnionCourse() != null) {
            linkingId = courseDetailEntity.getUnionCourse().getCourseID();
        }
        BuryUtil.click(R.string.xesmall_show_02_06_019, courseDetailEntity.getIsUnionCourse(), courseDetailEntity.getCourseID(),
                linkingId, CourseTypeConvert.getCourseTypeNameByCourseType("" + courseDetailEntity.getBizCourseType()),
                courseDetailEntity.isLiveCourse());
        if (courseDetailEntity != null) {
            CourseMallEntity.PromotionEntity promotionEntity = courseDetailEntity.getPromotionEntity();
            // The second event passes the promotion id as an Integer when a promotion exists and
            // an empty string otherwise, plus the sale status text from getState.
            XrsBury.clickBury(mContext.getResources().getString(R.string.course_click_02_03_044), courseDetailEntity.getGradeId(),
                    Integer.valueOf(courseDetailEntity.getSubjectId()), courseDetailEntity.getCourseID(),
                    promotionEntity != null ? Integer.valueOf(promotionEntity.getId()) : "",
                    linkingId, getState(), CourseTypeConvert.getCourseTypeNameByCourseType("" + courseDetailEntity.getBizCourseType()));
        }
    }

    private String getState() {
        // Returns the sale status description, or an empty string when the course or its status
        // entity is missing.
        return courseDetailEntity != null && courseDetailEntity.getSaleStatusEntity() != null ? courseDetailEntity.getSaleStatusEntity().getStatusDesc() : "";
    }
}
