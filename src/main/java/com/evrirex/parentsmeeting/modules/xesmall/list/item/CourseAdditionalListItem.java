/*
 * Renders one course card from a CourseListItemEntity. The constructor inflates the layout and
 * caches its child views, then onBind fills the name, dates, difficulty stars, teachers, price,
 * check mark, status text and click handling in a fixed sequence. Every step writes into the same
 * cached views, so a later step can override an earlier one. Most steps first clear, reset or hide
 * the views they own, so a reused card does not keep the previous entity's content. Clicks on the
 * check area and on the details area both go through the sale status: a buyable course calls the
 * registered OnItemSelectedListener, and any other course shows a dialog or a toast.
 */
package com.evrirex.parentsmeeting.modules.xesmall.list.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.interfaces.OnItemSelectedListener;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CenterAlignImageSpan;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SubjectUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.entity.coursecard.ClassInfo;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import com.evrirex.ui.entity.coursecard.PriceEntity;
import com.evrirex.ui.entity.coursecard.SaleStausEntity;
import com.evrirex.ui.entity.coursecard.SaletimesEntity;
import com.evrirex.ui.entity.coursecard.SyllabusNumEntity;
import com.evrirex.ui.entity.coursecard.TeacherEntity;
import com.evrirex.ui.widget.QanelasSoftTextView;

import java.util.List;

/**
 * <pre>
 *     desc   : 课程页面，附加课程column cell
 * </pre>
 */
public class CourseAdditionalListItem extends LinearLayout {

    /**
     * Kept for inflating the layout, loading images, reading string resources and building the
     * confirm dialog.
     */
    private final Context context;

    /**
     * Because the layout is inflated with attachToRoot true, this holds the root that was passed
     * in, which is this layout itself.
     */
    private View view;
    /**
     * 当前列的dividerView
     */
    private View vDivider;
    /**
     * 课程详情父容器
     */
    private View llMallListCourseDetails;
    /**
     * select checkbox container
     */
    private View llMallListChecked;

    /**
     * cell check
     */
    private ImageView ivMallListChecked;
    /**
     * 课程名称
     */
    private TextView tvCourseName;
    /**
     * 授课方式
     */
    private TextView tvCourseSub;
    /**
     * 开课时间
     */
    private TextView tvSchoolTime;
    /**
     * 难度等级
     */
    private TextView tvDifficult;
    /**
     * 难度星级容器
     */
    private LinearLayout llDifficultHolder;
    /**
     * 主类教师容器
     */
    private View llChineseTeacher;
    /**
     * 主类老师头像
     */
    private ImageView civChineseTeacherAvatars;
    /**
     * 主类老师类型
     */
    private TextView tvChineseTeacherType;
    /**
     * 主类老师名称
     */
    private TextView tvChineseTeacherName;
    /**
     * 外教容器
     */
    private View llForeignTeacher;
    /**
     * 外教头像
     */
    private ImageView civforeignTeacherAvatars;
    /**
     * 外教类型
     */
    private TextView tvforeignTeacherType;
    /**
     * 外教名称
     */
    private TextView tvforeignTeacherName;
    /**
     * 班主任容器
     */
    private View llClassTeacher;
    /**
     * 班主任头像
     */
    private ImageView civClassAvatars;
    /**
     * 班主任类型
     */
    private TextView tvClassType;
    /**
     * 班主任名称
     */
    private TextView tvClassName;
    /**
     * 价格容器
     */
    private View llPrice;
    /**
     * 定义的SoftTextView处理价格
     */
    private QanelasSoftTextView qstvPrice;
    /**
     * 原价格
     */
    private TextView tvOriginalPrice;
    /**
     * 报名状态提示
     */
    private TextView tvCourseNumber;
    /**
     * 数据类型
     */
    private ImageView ivCategory;
    /**
     * 全内容Item
     */
    private View llItemLayout;
    /**
     * 不可售时的状态标题
     */
    private TextView tvCategoryInfo;
    /**
     * 回调target
     */
    private OnItemSelectedListener selectedListener;

    public CourseAdditionalListItem(Context context) {
        this(context, null);
    }

    public CourseAdditionalListItem(Context context, @Nullable AttributeSet attrs) {
        // Chains to the three-argument constructor, which inflates the layout.
        this(context, attrs, -1);
    }

    public CourseAdditionalListItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initViews has to finish before any bind or setIsBold call, because every setter
        // dereferences the cached fields without null checks (the divider is the one exception).
        initViews();
    }

    /**
     * Works apart from onBind. setTextSize(float) takes sp, so a bold name is 16sp with fake bold,
     * and any other name is 14sp with plain weight.
     */
    public void setIsBold(boolean isBold) {
        if (isBold) {
            tvCourseName.setTextSize(16);
        } else {
            tvCourseName.setTextSize(14);
        }
        tvCourseName.getPaint().setFakeBoldText(isBold);
    }

    private void initViews() {
        // The children are inflated into this layout, so each findViewById below searches the
        // inflated item layout.
        view = LayoutInflater.from(context).inflate(R.layout.item_additional_list_item, this, true);

        llMallListCourseDetails = view.findViewById(R.id.ll_mall_addit_course_details);
        llMallListChecked = view.findViewById(R.id.ll_addit_mall_checked);
        ivMallListChecked = view.findViewById(R.id.iv_mall_list_check);

        tvCourseName = view.findViewById(R.id.tv_mall_addi_course_name);
        tvCourseSub = view.findViewById(R.id.tv_mall_addi_sub);

        tvSchoolTime = view.findViewById(R.id.tv_mall_addi_school_time);

        tvDifficult = view.findViewById(R.id.tv_mall_addi_difficult);
        llDifficultHolder = view.findViewById(R.id.ll_mall_addi_difficult_holder);

        llChineseTeacher = view.findViewById(R.id.ll_chinese_teacher);
        civChineseTeacherAvatars = view.findViewById(R.id.civ_mall_addi_chineseteacher_avatars);
        tvChineseTeacherType = view.findViewById(R.id.tv_mall_addi_chineseteacher_type);
        tvChineseTeacherName = view.findViewById(R.id.tv_mall_addi_chineseteacher_name);

        llForeignTeacher = view.findViewById(R.id.ll_foreign_teacher);
        civforeignTeacherAvatars = view.findViewById(R.id.civ_mall_addi_foreignteacher_avatars);
        tvforeignTeacherType = view.findViewById(R.id.tv_mall_addi_foreignteacher_type);
        tvforeignTeacherName = view.findViewById(R.id.tv_mall_addi_foreignteacher_name);

        llClassTeacher = view.findViewById(R.id.ll_class_teacher);
        civClassAvatars = view.findViewById(R.id.civ_mall_addi_class_avatars);
        tvClassType = view.findViewById(R.id.tv_mall_addi_class_type);
        tvClassName = view.findViewById(R.id.tv_mall_addi_class_name);

        llPrice = view.findViewById(R.id.ll_mall_price);
        qstvPrice = view.findViewById(R.id.qstv_mall_addi_price);
        tvOriginalPrice = view.findViewById(R.id.tv_mall_addi_original_price);
        tvCourseNumber = view.findViewById(R.id.tv_mall_addi_course_num);

        ivCategory = view.findViewById(R.id.iv_mall_category);
        // Hidden once here, and no bind step shows it again.
        ivCategory.setVisibility(GONE);

        llItemLayout = view.findViewById(R.id.ll_mall_item_layout);
        tvCategoryInfo = view.findViewById(R.id.tv_addit_courseinfo_category_info);

        // setDividerVisible checks this field for null before touching it.
        vDivider = view.findViewById(R.id.v_mall_addi_divider);
    }

    /**
     * The listener is read when a click happens, not at bind time, so setting it after onBind
     * still takes effect for cards that are already bound.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * 填充数据
     *
     * @param entity entity数据实体
     */
    public void onBind(final CourseListItemEntity entity) {
        // Same as binding with showCheck false, so the check mark is hidden and the divider is
        // shown.
        onBind(entity, false);
    }

    /**
     * Step order matters. setCategoryType runs after setCourseStatus, and the listed types hide
     * tvCourseNumber whatever its reminder. A null entity returns at once, leaving the previous
     * bind's content in place.
     */
    public void onBind(final CourseListItemEntity entity, boolean showCheck) {
        if (entity == null) {
            return;
        }
        setCourseInfo(entity);
        setCourseDate(entity);
        setDifficultyInfo(entity);
        setTeacherInfo(entity);
        setClassInfo(entity);
        setPriceInfo(entity);

        setIsChecked(entity, showCheck);
        setCourseStatus(entity);
        setCategoryType(entity);
        setIsCanBuy(entity);

        // The divider and the check mark are never visible together.
        setDividerVisible(!showCheck);
    }

    /**
     * Runs on every bind. It resets the alpha and replaces both click listeners, so each closure
     * captures the current entity and its sale status instead of those from an earlier bind. A
     * null sale status makes both clicks record tracking only. An isCanBuy of 1 invokes the
     * listener. Any other value routes to showDialog.
     */
    private void setIsCanBuy(final CourseListItemEntity entity) {
        llItemLayout.setAlpha(1.0F);
        final SaleStausEntity saleStaus = entity.getSaleStatus();
        llMallListChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (saleStaus == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (saleStaus.getIsCanBuy() == 1) {
                    if (selectedListener != null) {
                        selectedListener.onSelected(entity);
                    }
                } else {
                    showDialog(saleStaus);
                }
                // The tracking helper is called on every exit path of the handler, including the
                // early returns above.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llMallListCourseDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (saleStaus == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (saleStaus.getIsCanBuy() == 1) {
                    if (entity == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    } else {
                        if (selectedListener != null) {
                            // The details area reports onClickCard, while the check area above
                            // reports onSelected for the same entity.
                            selectedListener.onClickCard(entity);
                        }
                    }
                } else {
                    showDialog(saleStaus);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Status type 7 opens a ConfirmAlertDialog showing the status title. Its message falls back to
     * the built-in text when the reason is empty, and its button text falls back to the
     * xesmall_me_know_str resource when desc is empty. Any other type shows the reason as a toast,
     * and shows nothing at all when the reason is empty.
     */
    private void showDialog(SaleStausEntity saleStaus) {
        if (saleStaus.getType() == 7) {
            ConfirmAlertDialog dialog = new ConfirmAlertDialog(context, null, false,
                    4);
            dialog.initInfo(saleStaus.getTitle(), TextUtils.isEmpty(saleStaus.getReason()) ? "需诊断考试" : saleStaus.getReason());
            dialog.setVerifyShowText(TextUtils.isEmpty(saleStaus.getDesc())
                    ? context.getString(R.string.xesmall_me_know_str) : saleStaus.getDesc());
            dialog.showDialog();
        } else {
            String reason = saleStaus.getReason();
            if (!TextUtils.isEmpty(reason)) {
                XesToastUtils.showToast(context, reason);
            }

        }
    }

    /**
     * When shown, the disabled icon overrides the selected or normal icon whenever isCanBuy is 0.
     * For example, a checked entity with isCanBuy 0 shows ic_cart_check_disable. A null sale
     * status keeps the selected or normal icon.
     */
    private void setIsChecked(CourseListItemEntity entity, boolean showCheck) {
        if (showCheck) {
            ivMallListChecked.setVisibility(VISIBLE);
            if (entity.isChecked()) {
                ivMallListChecked.setImageResource(R.drawable.ic_cart_check_selected);
            } else {
                ivMallListChecked.setImageResource(R.drawable.ic_cart_check_normal);
            }
            SaleStausEntity saleStatus = entity.getSaleStatus();
            if (saleStatus != null && saleStatus.getIsCanBuy() == 0) {
                ivMallListChecked.setImageResource(R.drawable.ic_cart_check_disable);
            }
        } else {
            ivMallListChecked.setVisibility(GONE);
        }
    }

    private void setDividerVisible(boolean isVisible) {
        if (vDivider != null) {
            vDivider.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * The reminder comes from saletimes when it is non-empty. An isFull value of 1 replaces it
     * with the full text regardless. The view is shown only when the final text is non-empty.
     * setCategoryType runs afterwards and may hide it again.
     */
    private void setCourseStatus(CourseListItemEntity entity) {
        SaletimesEntity saletimes = entity.getSaletimes();
        String reminder = "";
        if (saletimes != null && !TextUtils.isEmpty(saletimes.getReminder())) {
            reminder = saletimes.getReminder();
        }

        // Converting with String.valueOf makes the test a comparison on the text "1", whatever
        // type getIsFull returns.
        String isFullStr = String.valueOf(entity.getIsFull());
        if ("1".equals(isFullStr)) {
            reminder = "已报满";
        }
        if (TextUtils.isEmpty(reminder)) {
            tvCourseNumber.setVisibility(GONE);
        } else {
            tvCourseNumber.setVisibility(VISIBLE);
            tvCourseNumber.setText(reminder);
        }
    }

    private void setCourseInfo(CourseListItemEntity entity) {
        // Cleared first because the badges and the name below are appended rather than set.
        tvCourseName.setText("");
        List<OrderFilterItemEntity> subjects = entity.getSubjects();
        if (subjects != null && subjects.size() > 0) {
            for (int i = 0; i < subjects.size(); i++) {
                OrderFilterItemEntity subject = subjects.get(i);
                if (subject != null && !TextUtils.isEmpty(subject.getName())) {
                    try {
                        Drawable drawable = XesDrawableUtils.create(subject.getName(), R.color.COLOR_5E617C, R.color.COLOR_FFFFFF);
                        CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
                        // The span covers the two placeholder characters, so they render as the
                        // subject badge, and the trailing space keeps the next badge or the name
                        // apart. For example, subjects A and B with name N produce [A] [B] N.
                        SpannableString spanString = new SpannableString("xk ");
                        spanString.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvCourseName.append(spanString);
                    } catch (Exception e) {
                    }
                }
            }
        }

        String courseName = entity.getCourseName();
        tvCourseName.append(TextUtils.isEmpty(courseName) ? "" : courseName);
    }

    /**
     * Joins the trimmed school time name and the syllabus description with the text_str_dot string
     * between them. For example, "  Spring " and "12 lessons" give "Spring", the dot, then "12
     * lessons". A blank or whitespace-only time name leaves the description alone, and the view is
     * hidden when both parts are empty.
     */
    private void setCourseDate(CourseListItemEntity entity) {
        String saleTimes = "";
        SyllabusNumEntity syllabusNum = entity.getSyllabusNum();
        if (syllabusNum != null && !TextUtils.isEmpty(syllabusNum.getDesc())) {
            saleTimes = syllabusNum.getDesc();
        }

        String schoolTimeName = entity.getSchoolTimeName();
        if (!TextUtils.isEmpty(schoolTimeName) && !TextUtils.isEmpty(schoolTimeName.trim())) {
            String trim = schoolTimeName.trim();
            if (!TextUtils.isEmpty(saleTimes)) {
                saleTimes = trim + context.getResources().getString(R.string.text_str_dot) + saleTimes;
            } else {
                saleTimes = trim;
            }
        }

        if (TextUtils.isEmpty(saleTimes)) {
            tvSchoolTime.setVisibility(GONE);
        } else {
            tvSchoolTime.setText(saleTimes);
            tvSchoolTime.setVisibility(VISIBLE);
        }
    }

    /**
     * The alias value is the number of stars. For example, alias 3 adds three 12dp stars, each
     * with a 2dp right margin. A null difficulty or an alias of 0 or less hides both the label and
     * the holder.
     */
    private void setDifficultyInfo(CourseListItemEntity entity) {
        OrderFilterItemEntity difficult = entity.getDifficulty();
        if (difficult != null && difficult.getAlias() > 0) {
            tvDifficult.setVisibility(VISIBLE);
            llDifficultHolder.setVisibility(VISIBLE);
            // Old stars are removed first so that rebinding a reused card does not add to the
            // previous count.
            llDifficultHolder.removeAllViews();
            int alias = difficult.getAlias();
            for (int i = 0; i < alias; i++) {
                ImageView imgView = new ImageView(context);
                imgView.setImageResource(R.drawable.icon_xesmall_difficulty_star);

                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(XesDensityUtils.dp2px(12),
                        XesDensityUtils.dp2px(12));
                lp.rightMargin = XesDensityUtils.dp2px(2);
                imgView.setLayoutParams(lp);
                llDifficultHolder.addView(imgView);
            }
        } else {
            tvDifficult.setVisibility(GONE);
            llDifficultHolder.setVisibility(GONE);
        }
    }

    private void setCategoryType(CourseListItemEntity entity) {
        SaleStausEntity saleStatus = entity.getSaleStatus();
        // Without a sale status the price shows and the status title is hidden, while the reminder
        // stays as setCourseStatus left it.
        if (saleStatus == null) {
            llPrice.setVisibility(VISIBLE);
            tvCategoryInfo.setVisibility(GONE);
        } else {
            int type = saleStatus.getType();
            // These status types hide the price and the reminder and show the status title in
            // their place. Any other type shows the price and leaves the reminder as
            // setCourseStatus set it.
            if (type == 4 || type == 6 ||
                    type == 7 ||
                    type == 12 ||
                    type == 13) {
                llPrice.setVisibility(GONE);
                tvCourseNumber.setVisibility(GONE);
                tvCategoryInfo.setVisibility(VISIBLE);
                String title = saleStatus.getTitle();
                // A null or empty title leaves the title view visible but blank.
                tvCategoryInfo.setText(TextUtils.isEmpty(title) ? "" : title);
            } else {
                llPrice.setVisibility(VISIBLE);
                tvCategoryInfo.setVisibility(GONE);
            }
        }
    }

    /**
     * Both price texts are cleared first. A null PriceEntity leaves them empty and does not change
     * the strike-through view's visibility. The sale price is always prefixed with the currency
     * sign.
     */
    private void setPriceInfo(CourseListItemEntity entity) {
        qstvPrice.setText("");
        tvOriginalPrice.setText("");
        PriceEntity price = entity.getPrice();
        if (price != null) {
            String resale = price.getResale();                  //售价
            String originPrice = price.getOriginPrice();        //原价

            SpannableString prices = new SpannableString("¥" + resale);
            prices.setSpan(new RelativeSizeSpan(1f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            qstvPrice.setText(prices);

            try {
                // The original price is struck through and shown only when both values parse as
                // integers and the sale price is lower. For example, "99" and "199" show ¥199
                // struck through, while "199" and "199" hide it. A non-integer such as "99.5"
                // throws, is caught, and leaves the view's visibility as it was, with its text
                // already cleared.
                int resalePrice = Integer.parseInt(resale);
                int originPrice1 = Integer.parseInt(originPrice);
                if (resalePrice < originPrice1) {
                    tvOriginalPrice.setVisibility(VISIBLE);
                    SpannableString originalPrice = new SpannableString("¥" + originPrice);
                    originalPrice.setSpan(new StrikethroughSpan(), 0, originalPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvOriginalPrice.setText("");
                    tvOriginalPrice.append(originalPrice);
                } else {
                    tvOriginalPrice.setVisibility(GONE);
                }
            } catch (Exception e) {
            }

        }
    }

    private void setClassInfo(CourseListItemEntity entity) {
        // The counselor row is hidden when the class info or its counselor is null.
        ClassInfo classInfo = entity.getClassInfo();
        if (classInfo != null) {
            TeacherEntity counselor = classInfo.getCounselor();
            if (counselor != null) {
                llClassTeacher.setVisibility(VISIBLE);
                ImageLoader.with(context)
                        .load(counselor.getAvatars() == null || counselor.getAvatars().isEmpty()
                                ? null : counselor.getAvatars().get(0))
                        .placeHolder(R.drawable.bg_teacher_default_avatar)
                        .error(R.drawable.bg_teacher_default_avatar)
                        .rectRoundCorner(100)
                        .into(civClassAvatars);

                // When excTeacherCourse is 1, both the type line and the name are replaced by
                // fixed string resources.
                int expTeacher = entity.getExcTeacherCourse();
                String leftNum = classInfo.getLeftNum();
                if (1 == expTeacher) {
                    tvClassType.setText(context.getString(R.string.xesmall_exc_teacher_course_teacher_description));
                } else {
                    if (!TextUtils.isEmpty(leftNum) && !"0".equals(leftNum)) {
                        // For example, leftNum "3" gives the type name followed by " 余3个名额". An
                        // empty leftNum or "0" shows the type name alone.
                        tvClassType.setText(counselor.getTypeName() + " 余" + leftNum + "个名额");
                    } else {
                        tvClassType.setText(counselor.getTypeName());
                    }
                }
                String name = counselor.getName();
                if (1 == expTeacher) {
                    name = context.getString(R.string.xesmall_exc_teacher_course_teacher_name);
                } else {
                    // Only names longer than 5 characters go through SubjectUtil.subName. The
                    // teacher rows below pass every name through it.
                    if (!TextUtils.isEmpty(name) && name.length() > 5) {
                        name = SubjectUtil.subName(name, true);
                    }
                }
                tvClassName.setText(name);
            } else {
                llClassTeacher.setVisibility(GONE);
            }
        } else {
            llClassTeacher.setVisibility(GONE);
        }
    }

    /**
     * Each row is hidden first and shown only when its list is non-empty and its first entry is
     * non-null. Only that first teacher is displayed, and any further entries are ignored.
     */
    private void setTeacherInfo(CourseListItemEntity entity) {
        llChineseTeacher.setVisibility(GONE);
        List<TeacherEntity> chineseTeacher = entity.getChineseTeacher();
        if (chineseTeacher != null && chineseTeacher.size() > 0) {
            TeacherEntity teacherEntity = chineseTeacher.get(0);
            if (teacherEntity != null) {
                llChineseTeacher.setVisibility(VISIBLE);
                ImageLoader.with(context)
                        .load(teacherEntity.getAvatars() == null || teacherEntity.getAvatars().isEmpty()
                                ? null : teacherEntity.getAvatars().get(0))
                        .placeHolder(R.drawable.bg_teacher_default_avatar)
                        .error(R.drawable.bg_teacher_default_avatar)
                        .rectRoundCorner(100)
                        .into(civChineseTeacherAvatars);

                tvChineseTeacherType.setText(teacherEntity.getTypeName());
                tvChineseTeacherName.setText(SubjectUtil.subName(teacherEntity.getName(), true));
            }
        }

        llForeignTeacher.setVisibility(GONE);
        List<TeacherEntity> foreignTeacher = entity.getForeignTeacher();
        if (foreignTeacher != null && foreignTeacher.size() > 0) {
            TeacherEntity teacherEntity = foreignTeacher.get(0);
            if (teacherEntity != null) {
                llForeignTeacher.setVisibility(VISIBLE);
                ImageLoader.with(context)
                        .load(teacherEntity.getAvatars() == null || teacherEntity.getAvatars().isEmpty()
                                ? null : teacherEntity.getAvatars().get(0))
                        .placeHolder(R.drawable.bg_teacher_default_avatar)
                        .error(R.drawable.bg_teacher_default_avatar)
                        .rectRoundCorner(100)
                        .into(civforeignTeacherAvatars);

                tvforeignTeacherType.setText(teacherEntity.getTypeName());
                tvforeignTeacherName.setText(SubjectUtil.subName(teacherEntity.getName(), true));
            }
        }
    }
}
