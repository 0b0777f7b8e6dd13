/*
 * Binds one course list item to a reusable card view. The constructor inflates the card layout and
 * caches its child views. updateViews then stores a CourseListItemEntity and runs a fixed sequence
 * of private setters for name, date, subtitle, difficulty, teachers, status, price, outline, cart
 * label, discount labels and price margin. Most setters read the shared entity field and either
 * fill their views or set them to GONE, and containers given children at bind time are cleared
 * before refilling, since one card is rebound to many items. Later setters read visibility left by
 * earlier ones, so the call order in updateViews decides parts of the layout, and chainable
 * setters and an OutLineClickListener configure the card from outside.
 */
package com.evrirex.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.ui.component.R;
import com.evrirex.ui.entity.coursecard.ClassInfo;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.LabelEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import com.evrirex.ui.entity.coursecard.OutlineEntity;
import com.evrirex.ui.entity.coursecard.PriceEntity;
import com.evrirex.ui.entity.coursecard.PromotionEntity;
import com.evrirex.ui.entity.coursecard.SaletimesEntity;
import com.evrirex.ui.entity.coursecard.SyllabusNumEntity;
import com.evrirex.ui.entity.coursecard.TeacherEntity;
import com.evrirex.ui.util.CourseCardUtil;

import java.util.List;

/**
 * 课程卡片
 */
public class CourseCard extends RelativeLayout {
    String location;
    private Context context;
    private TextView tvCourseName;
    private TextView tvMainTeacherName;
    private TextView tvForeignTeacherName;
    private TextView tvMainTeacherDesc;
    private TextView tvForeignTeacherDesc;
    private TextView tvTutorTeacherDesc;
    private TextView tvTutorTeacherName;
    private TextView tvSecondTitle;
    TextView tvPromotionType;
    private TextView tvStatus;
    TextView tvPromotionPrice;
    TextView tvPrice;
    TextView tvPriceOrigin;
    private TextView tvDate;
    private TextView tvMoreOutline;
    private TextView tvShoppingCart;
    private TextView tvDifficulty;
    private LinearLayout llDifficulty;
    private View vDifficultyContainer;
    private View vLine;
    private ImageView ivMainTeacherHead;
    private ImageView ivForeignTeacherHead;
    private ImageView ivTutorTeacherHead;
    private View vMainTeacherContainer;
    private View vForeignTeacherContainer;
    private View vTutorTeacherContainer;
    private LinearLayout llOutline;
    LinearLayout llPromotion;
    LinearLayout llPrice;
    private RelativeLayout outlineContainer;
    RelativeLayout rlContent;
    private LinearLayout llDiscountsContainerTop;
    private LinearLayout llDiscountsContainerBottom;
    private LinearLayout llPriceContainer;

    /**
     * Read at each bind by setCourseName; when true the subject label images are left out of the
     * course name.
     */
    private boolean hideCourseTag;
    /**
     * Item bound by the latest updateViews call; every private setter and the outline click
     * handler read it, and updateViews returns before any setter runs when it is null.
     */
    private CourseListItemEntity entity;
    /**
     * Receives taps on the outline area; while it is null, those taps are only reported to the
     * analytics helper.
     */
    private OutLineClickListener mListener;
    /**
     * Line limit for the course name, applied in setCourseName only while nameMaxLineEnable is
     * true and the value is above zero; otherwise the TextView keeps whatever line limit it
     * already had.
     */
    private int nameMaxLine;
    private boolean nameMaxLineEnable;

    private Drawable imgShowTime;

    public CourseCard(Context context) {
        this(context, null);
    }

    public CourseCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Inflated with attachToRoot true, so the returned root is this card itself and the
        // layout's views become its children.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_course_card, this, true);

        // The setters and updateViews dereference the fields found here without null checks, so
        // this lookup has to finish before any of them is called.
        initViews(root);
    }


    /**
     * 初始化组件
     *
     * @param root 根布局
     */
    public void initViews(View root) {
        // Each lookup is by id in the inflated layout; findViewById returns null for an id the
        // layout lacks, and the first setter touching that field would then fail.
        tvCourseName = root.findViewById(R.id.tv_course_card_name);
        tvSecondTitle = root.findViewById(R.id.tv_course_card_second_title);
        tvDifficulty = root.findViewById(R.id.tv_course_card_difficult);
        llDifficulty = root.findViewById(R.id.ll_knownledge_break_difficulty_imgs);
        tvDate = root.findViewById(R.id.tv_course_card_date);
        vDifficultyContainer = root.findViewById(R.id.fl_course_card_second_title);

        vMainTeacherContainer = root.findViewById(R.id.rl_course_card_main_teacher_container);
        ivMainTeacherHead = root.findViewById(R.id.iv_course_card_main_teacher_head);
        tvMainTeacherName = root.findViewById(R.id.tv_course_card_main_teacher_name);
        tvMainTeacherDesc = root.findViewById(R.id.tv_course_card_main_teacher_desc);
        vForeignTeacherContainer = root.findViewById(R.id.rl_course_card_foreign_teacher_container);
        ivForeignTeacherHead = root.findViewById(R.id.iv_course_card_foreign_teacher_head);
        tvForeignTeacherName = root.findViewById(R.id.tv_course_card_foreign_teacher_name);
        tvForeignTeacherDesc = root.findViewById(R.id.tv_course_card_foreign_teacher_desc);
        vTutorTeacherContainer = root.findViewById(R.id.rl_course_card_tutor_teacher_container);
        ivTutorTeacherHead = root.findViewById(R.id.iv_course_card_tutor_teacher_head);
        tvTutorTeacherName = root.findViewById(R.id.tv_course_card_tutor_teacher_name);
        tvTutorTeacherDesc = root.findViewById(R.id.tv_course_card_tutor_teacher_desc);
        vLine = root.findViewById(R.id.v_course_card_line);
        tvStatus = root.findViewById(R.id.tv_course_card_status);
        rlContent = root.findViewById(R.id.rl_item_course_filter_content);

        llPromotion = root.findViewById(R.id.ll_knownledge_break_promotion);
        tvPromotionType = root.findViewById(R.id.tv_knownledge_break_promotion_type);
        tvPromotionPrice = root.findViewById(R.id.tv_knownledge_break_promotion_price);
        llPrice = root.findViewById(R.id.ll_knownledge_break_price);
        tvPrice = root.findViewById(R.id.tv_knownledge_break_price);
        tvPriceOrigin = root.findViewById(R.id.tv_knownledge_break_price_origin);

        outlineContainer = root.findViewById(R.id.rl_course_card_outline_container);
        llOutline = root.findViewById(R.id.ll_course_card_outline);
        tvMoreOutline = root.findViewById(R.id.tv_course_card_outline_more);
        tvShoppingCart = root.findViewById(R.id.tv_course_card_shopping_cart);
        llDiscountsContainerTop = root.findViewById(R.id.ll_course_card_discounts_container);
        llDiscountsContainerBottom = root.findViewById(R.id.ll_course_card_discounts_container_bottom);
        llPriceContainer = root.findViewById(R.id.ll_course_card_price_container);
    }

    public CourseCard setCardMargin(int left, int top, int right, int bottom) {
        // The unqualified LayoutParams here is RelativeLayout.LayoutParams; the margins are
        // changed in place on rlContent's existing params object, and the card is returned for
        // chaining.
        RelativeLayout.LayoutParams rlLayoutParams = (LayoutParams) rlContent.getLayoutParams();
        rlLayoutParams.setMargins(left, top, right, bottom);

        return this;
    }

    /**
     * 设置隐藏课标标签
     *
     * @param hideCourseTag boolean
     * @return CourseCard
     */
    public CourseCard setHideCourseTag(boolean hideCourseTag) {
        // Only stored here; the change shows up on the next updateViews, when setCourseName reads
        // it.
        this.hideCourseTag = hideCourseTag;
        return this;
    }

    /**
     * 设置卡片背景
     *
     * @param resId drawable Id
     * @return CourseCard
     */
    public CourseCard setCardBackgroundResource(@DrawableRes int resId) {
        // Styles the inner content layout rlContent, not the card view itself, whose own
        // background goes through setBackgroundResource.
        rlContent.setBackgroundResource(resId);
        return this;
    }

    /**
     * 设置分割线背景
     *
     * @param resId drawable Id
     * @return CourseCard
     */
    public CourseCard setDividerColorRes(@DrawableRes int resId) {
        vLine.setBackgroundResource(resId);
        return this;
    }


    /**
     * 不推荐使用
     *
     * @param resId drawable Id
     */
    @Deprecated
    @Override
    public void setBackgroundResource(int resId) {
        // Passes straight through to the card view's own background, which lies behind rlContent;
        // content styling goes through setCardBackgroundResource instead.
        super.setBackgroundResource(resId);
    }


    public void updateViews(CourseListItemEntity courseListItemInfo, int listPosition) {
        // A null item returns before any view is touched, so the card keeps showing what it showed
        // before.
        entity = courseListItemInfo;

        if (entity == null) {
            return;
        }

        // Order matters: setCourseStatus sets the price color that setCoursePrice never changes,
        // setDiscountsContainer reads status and cart visibility from setCourseStatus and
        // setShoppingCart, and setPriceContainerMargin reads cart, top discount row and price row
        // visibility, so it has to run last.
        setCourseName();
        setCourseDate();
        setCourseSecondTitle();
        setCourseDifficulty();
        setCourseTeacher();
        setCourseStatus();
        setCoursePrice();
        setDivideLine();
        setOutline();
        setShoppingCart();
        setDiscountsContainer();
        setPriceContainerMargin();
    }

    /**
     * 设置课程名
     */
    private void setCourseName() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Subject labels come first, each as an image span over placeholder text, followed by the
        // HTML-parsed course name; with no labels and no name the TextView gets empty text.
        if (!hideCourseTag) {
            // 处理课标学科标签
            List<OrderFilterItemEntity> subjects = entity.getSubjects();
            if (subjects != null && subjects.size() > 0) {
                // One fixed label background color is used for every subject, with white label
                // text.
                int colorResource = Color.parseColor("#DCAF80");
                for (int i = 0; i < subjects.size(); i++) {
                    OrderFilterItemEntity orderFilterItemEntity = subjects.get(i);
                    // Null entries and entries with an empty name are skipped, so two subjects of
                    // which one is nameless produce a single label.
                    if (orderFilterItemEntity != null && !TextUtils.isEmpty(orderFilterItemEntity.getName())) {
                        // An exception while building one label drops only that label; the other
                        // labels and the name are still added.
                        try {
                            Drawable drawable = XesDrawableUtils.createLabelDrawable(orderFilterItemEntity.getName(), colorResource, Color.WHITE);
                            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
                            // The image span covers the first two placeholder characters, and the
                            // trailing space stays as text to separate this label from the next
                            // label or the name.
                            SpannableString span = new SpannableString("xk ");
                            span.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.append(span);
                        } catch (Exception e) {
                            // nothing
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(entity.getCourseName())) {
            // Html.fromHtml turns markup in the name into styled text, so tags are rendered rather
            // than shown literally.
            spannableStringBuilder.append(Html.fromHtml(entity.getCourseName()));
        }

        tvCourseName.setText(spannableStringBuilder);

        // 开启了课程名称限制，而且限制的行数值大于0才生效
        if (nameMaxLineEnable && nameMaxLine > 0) {
            tvCourseName.setMaxLines(nameMaxLine);
            tvCourseName.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * 设置副标题
     */
    private void setCourseSecondTitle() {
        // A null or empty subname hides the view; otherwise the HTML-parsed text is shown.
        if (TextUtils.isEmpty(entity.getSubName())) {
            tvSecondTitle.setVisibility(GONE);
        } else {
            tvSecondTitle.setVisibility(VISIBLE);
            tvSecondTitle.setText(Html.fromHtml(entity.getSubName()));
        }
    }

    /**
     * 设置日期
     */
    private void setCourseDate() {
        String showDate = "";

        // The syllabus description is the base text; with no syllabus entity the date starts
        // empty.
        SyllabusNumEntity syllabusNumEntity = entity.getSyllabusNum();
        if (syllabusNumEntity != null) {
            showDate = syllabusNumEntity.getDesc();
        }


        //处理上课时段
        String schoolTimeName = entity.getSchoolTimeName();
        // The second check ignores a time name made only of spaces. When both parts exist they are
        // joined time first, so schoolTimeName " Sat " and desc "10 lessons" give "Sat·10
        // lessons"; a time name alone stands by itself.
        if (!TextUtils.isEmpty(schoolTimeName) && !TextUtils.isEmpty(schoolTimeName.trim())) {
            showDate = TextUtils.isEmpty(showDate) ? schoolTimeName.trim() : schoolTimeName.trim() + "·" + showDate;
        }


        // Hidden when neither the syllabus nor the time name produced text.
        if (TextUtils.isEmpty(showDate)) {
            tvDate.setVisibility(GONE);
        } else {
            tvDate.setText(Html.fromHtml(showDate));
            tvDate.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置课程难度
     */
    private void setCourseDifficulty() {
        OrderFilterItemEntity orderFilterItemEntity = entity.getDifficulty();
        // Old stars are removed on every bind because the card is reused.
        llDifficulty.removeAllViews();
        if (orderFilterItemEntity != null) {
            // alias is used as a star count: alias 3 adds three 12dp star icons, each with a 2dp
            // right margin, while zero or a negative value hides the whole difficulty area.
            int alias = orderFilterItemEntity.getAlias();
            if (alias > 0) {
                int margin = XesDensityUtils.dp2px(2);
                vDifficultyContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < alias; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(R.drawable.icon_xesmall_difficulty_star);
                    ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(12));
                    marginLayoutParams.rightMargin = margin;
                    llDifficulty.addView(imageView, marginLayoutParams);
                }
            } else {
                vDifficultyContainer.setVisibility(View.GONE);
            }
        } else {
            vDifficultyContainer.setVisibility(View.GONE);
        }

    }

    /**
     * 兼容获取班级信息
     * entity.getClassInfo()为空，展示entity.getClassOptional()
     *
     * @return ClassInfo
     */
    private ClassInfo getClassInfoCompat() {
        // Falls back to the optional class only when the primary class info is null; both can be
        // null, and callers check for that.
        ClassInfo classInfo = entity.getClassInfo();
        if (null == classInfo) {
            classInfo = entity.getClassOptional();
        }
        return classInfo;
    }

    /**
     * 设置老师
     */
    private void setCourseTeacher() {
        List<TeacherEntity> teachers = entity.getChineseTeacher();
        List<TeacherEntity> foreignTeacher = entity.getForeignTeacher();
        ClassInfo classInfo = getClassInfoCompat();

        // Computed once before any name is set, because the main, foreign and tutor names all pass
        // it to CourseCardUtil.subName.
        boolean isShowSchoolAdministrationTeacher = false;
        if (classInfo != null) {
            int show = classInfo.getShowCounselorTeacher();
            //学管师需要展示，且中教和外教都存在时，老师名字按此截取
            if (show == 1 && classInfo.getCounselor() != null &&
                    teachers != null && teachers.size() > 0 &&
                    foreignTeacher != null && foreignTeacher.size() > 0) {
                isShowSchoolAdministrationTeacher = true;
            }
        }

        if (teachers != null && teachers.size() > 0) {
            // Only the first Chinese teacher is displayed; the container is shown before the null
            // check and hidden again if that entry is null.
            TeacherEntity teacherEntity = teachers.get(0);
            vMainTeacherContainer.setVisibility(View.VISIBLE);
            if (teacherEntity != null) {
                String showName = CourseCardUtil.subName(teacherEntity.getName(), isShowSchoolAdministrationTeacher);

                // With more than one teacher, the already shortened name is passed once more
                // through CourseCardUtil.getTeacherName with true.
                if (teachers.size() > 1) {
                    showName = CourseCardUtil.getTeacherName(showName, true);
                }

                // Name and type text are written only when non-empty; an empty value leaves the
                // view's current text unchanged.
                if (!TextUtils.isEmpty(showName)) {
                    tvMainTeacherName.setText(Html.fromHtml(showName));
                }
                if (!TextUtils.isEmpty(teacherEntity.getTypeName())) {
                    tvMainTeacherDesc.setText(Html.fromHtml(teacherEntity.getTypeName()));
                }

                // The avatar is the first URL when any exist, else empty; the default teacher
                // avatar is set both as placeholder and as error image for the load.
                String avatarUrl = "";
                List<String> urls = teacherEntity.getAvatars();
                if (urls != null && urls.size() > 0) {
                    avatarUrl = urls.get(0);
                }

                ImageLoader
                        .with(context)
                        .load(avatarUrl)
                        .placeHolder(R.drawable.ic_default_teacher_avatar)
                        .error(R.drawable.ic_default_teacher_avatar)
                        .into(ivMainTeacherHead);
            } else {
                vMainTeacherContainer.setVisibility(View.GONE);
            }
        } else {
            vMainTeacherContainer.setVisibility(View.GONE);
        }

        if (foreignTeacher != null && foreignTeacher.size() > 0) {
            // Same handling as the main teacher, applied to the first foreign teacher, except that
            // the container is made visible only after the entry is known to be non-null.
            TeacherEntity foreignEntity = foreignTeacher.get(0);
            if (foreignEntity != null) {
                vForeignTeacherContainer.setVisibility(View.VISIBLE);

                String showName = CourseCardUtil.subName(foreignEntity.getName(), isShowSchoolAdministrationTeacher);

                if (foreignTeacher.size() > 1) {
                    showName = CourseCardUtil.getTeacherName(showName, true);
                }
                if (!TextUtils.isEmpty(showName)) {
                    tvForeignTeacherName.setText(Html.fromHtml(showName));
                }
                if (!TextUtils.isEmpty(foreignEntity.getTypeName())) {
                    tvForeignTeacherDesc.setText(Html.fromHtml(foreignEntity.getTypeName()));
                }

                String avatarUrl = "";
                List<String> urls = foreignEntity.getAvatars();
                if (urls != null && urls.size() > 0) {
                    avatarUrl = urls.get(0);
                }

                ImageLoader
                        .with(context)
                        .load(avatarUrl)
                        .placeHolder(R.drawable.ic_default_teacher_avatar)
                        .error(R.drawable.ic_default_teacher_avatar)
                        .into(ivForeignTeacherHead);
            } else {
                vForeignTeacherContainer.setVisibility(View.GONE);
            }
        } else {
            vForeignTeacherContainer.setVisibility(View.GONE);
        }

        // The counselor block depends only on the class flag and counselor, not on the teacher
        // lists, so it can appear while both other teacher blocks are hidden.
        if (classInfo != null) {
            int show = classInfo.getShowCounselorTeacher();
            TeacherEntity teacher = classInfo.getCounselor();

            if (teacher != null && show == 1) {
                vTutorTeacherContainer.setVisibility(View.VISIBLE);

                int excTeacherCourse = entity.getExcTeacherCourse();
                String teacherName = teacher.getName();
                // excTeacherCourse 1 replaces the counselor's own name with a string resource;
                // otherwise only names longer than five characters are shortened, so a
                // seven-character name is cut while a five-character one is shown whole.
                if (1 == excTeacherCourse) {
                    // 特别处理，固定展示资源中的老师名
                    teacherName = context.getString(R.string.xesmall_exc_teacher_course_teacher_name);
                } else if (!TextUtils.isEmpty(teacherName) && teacherName.length() > 5) {
                    // 名字超过5个字符时截取
                    teacherName = CourseCardUtil.subName(teacherName, isShowSchoolAdministrationTeacher);
                }
                if (!TextUtils.isEmpty(teacherName)) {
                    tvTutorTeacherName.setText(Html.fromHtml(teacherName));
                }
                if (!TextUtils.isEmpty(teacher.getTypeName())) {
                    tvTutorTeacherDesc.setText(Html.fromHtml(teacher.getTypeName()));
                }

                String avatarUrl = "";
                List<String> urls = teacher.getAvatars();
                if (urls != null && urls.size() > 0) {
                    avatarUrl = urls.get(0);
                }

                ImageLoader
                        .with(context)
                        .load(avatarUrl)
                        .placeHolder(R.drawable.ic_default_teacher_avatar)
                        .error(R.drawable.ic_default_teacher_avatar)
                        .into(ivTutorTeacherHead);
            } else {
                vTutorTeacherContainer.setVisibility(View.GONE);
            }
        } else {
            vTutorTeacherContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置课程状态
     */
    private void setCourseStatus() {
        // Built from up to two parts, reminder then remaining seats; a full class replaces the
        // text entirely.
        String text = "";

        // 集合上课点状态
        SaletimesEntity saletimesEntity = entity.getSaletimes();
        if (saletimesEntity != null && !TextUtils.isEmpty(saletimesEntity.getReminder())) {
            text = saletimesEntity.getReminder();
        }

        //剩余名额
        ClassInfo classInfo = getClassInfoCompat();
        if (classInfo != null) {
            // leftNum is a string, and null, empty or "0" adds nothing. With reminder "R" and
            // leftNum "3" the text becomes "R · 剩余3个名额"; without a reminder it is just "剩余3个名额".
            String leftNum = classInfo.getLeftNum();
            if (!TextUtils.isEmpty(leftNum) && !"0".equals(leftNum)) {
                String leftNumStr = "剩余" + leftNum + "个名额";
                if ("".equals(text)) {
                    text = leftNumStr;
                } else {
                    text = text + " · " + leftNumStr;
                }
            }
        }
        //班级已报满
        if ("1".equals(String.valueOf(entity.getIsFull()))) {
            // The String.valueOf comparison works on the text form of getIsFull. A full class
            // discards the reminder and seat text, shows the fixed full text bold at 15dp in
            // COLOR_E02727, and switches the price to its gray color.
            tvStatus.setTextColor(tvStatus.getResources().getColor(R.color.COLOR_E02727));
            tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tvStatus.setTypeface(Typeface.DEFAULT_BOLD);
            text = "已报满";
            setPriceColor(true);
        } else {
            // Color, size and typeface are reset explicitly here because a reused card may still
            // carry the full-class style from the item it showed before.
            tvStatus.setTextColor(tvStatus.getResources().getColor(R.color.COLOR_212831));
            tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tvStatus.setTypeface(Typeface.DEFAULT);
            setPriceColor(false);

        }
        //展示集合上课状态， 没有则隐藏此区域
        if (TextUtils.isEmpty(text)) {
            tvStatus.setVisibility(View.GONE);
        } else {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(text);
        }
    }

    /**
     * isGray selects COLOR_999999 for a full class and COLOR_E02727 otherwise; only tvPrice is
     * recolored.
     */
    private void setPriceColor(boolean isGray) {
        tvPrice.setTextColor(getColor(isGray ? R.color.COLOR_999999 : R.color.COLOR_E02727));
    }

    /**
     * 设置课程原价
     */
    private void setCourseOriginPrice() {
        // 原价
        SpannableStringBuilder spannableOriginPrice = new SpannableStringBuilder();
        PriceEntity price = entity.getPrice();
        if (price != null) {
            try {
                int originPrice = Integer.parseInt(price.getOriginPrice());
                int resale = Integer.parseInt(price.getResale());
                if (originPrice > 0 && resale < originPrice) {
                    SpannableString spannableString = new SpannableString("\u00A5" + originPrice);
                    StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                    spannableString.setSpan(strikethroughSpan, 0, spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableOriginPrice.append(spannableString);
                }
            } catch (Exception e) {
                // nothing
            }

        }
    }

    @SuppressLint("SetTextI18n")
    private void setCoursePrice() {
        //store特点类型
        PriceEntity price = entity.getPrice();
        // With no promotion, the normal price row is shown as for other promotion types.
        PromotionEntity promotion = entity.getPromotion();
        // Types 8 and 12 replace the normal price row with the promotion row and differ only in
        // background drawable and price color; both read promotion.getPrice() without a null
        // check, so a promotion of these types must carry a price.
        if (promotion != null && promotion.getType() == 8) {
            //拼团图标
            String prefix = promotion.getPrice().getPrefix();
            llPromotion.setVisibility(VISIBLE);
            llPromotion.setBackgroundResource(R.drawable.common_card_pintuan_img);
            tvPromotionType.setText(promotion.getPrice().getDesc());
            // The text is prefix plus resale plus suffix, with only the prefix shrunk by
            // getSmallPrefix; prefix "¥", resale "99" and an empty suffix render a small "¥"
            // followed by "99".
            tvPromotionPrice.setText(getSmallPrefix(prefix, promotion.getPrice().getResale() + promotion.getPrice().getSuffix()));
            tvPromotionPrice.setTextColor(context.getResources().getColor(R.color.COLOR_BE8243));
            llPrice.setVisibility(GONE);
        } else if (promotion != null && promotion.getType() == 12) {
            //预售活动
            String promotionPrefix = promotion.getPrice().getPrefix();
            llPromotion.setVisibility(VISIBLE);
            llPromotion.setBackgroundResource(R.drawable.common_card_yushou_img);
            tvPromotionType.setText(promotion.getPrice().getDesc());
            tvPromotionPrice.setTextColor(context.getResources().getColor(R.color.COLOR_FE9B43));
            tvPromotionPrice.setText(getSmallPrefix(promotionPrefix, promotion.getPrice().getResale() + promotion.getPrice().getSuffix()));
            llPrice.setVisibility(GONE);
        } else {
            //其他优惠类型，展示普通价格
            llPromotion.setVisibility(GONE);
            // Every other promotion type and a missing promotion land here; a missing price hides
            // the price row entirely.
            if (price != null) {
                llPrice.setVisibility(VISIBLE);
                String prefix = price.getPrefix();
                tvPrice.setText(getSmallPrefix(prefix, price.getResale() + price.getSuffix()));
                // A non-empty resaleText replaces the composed price text set just above, dropping
                // the small-prefix styling.
                if (!TextUtils.isEmpty(price.getResaleText())) {
                    tvPrice.setText(price.getResaleText());
                }
                //原价
                if (price.getOriginPrice() != null && !"".equals(price.getOriginPrice())) {
                    // Origin and resale are compared as strings, so "199" against "199" hides the
                    // origin price while "199" against "199.0" still shows it.
                    if (price.getOriginPrice().equals(price.getResale())) {
                        tvPriceOrigin.setVisibility(GONE);
                    } else {
                        tvPriceOrigin.setVisibility(VISIBLE);
                        // The origin price is shown without the prefix, as origin plus suffix.
                        tvPriceOrigin.setText(price.getOriginPrice() + price.getSuffix());
                        // setFlags replaces the paint's whole flag set with strike-through plus
                        // anti-alias.
                        tvPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                } else {
                    tvPriceOrigin.setVisibility(GONE);
                }

            } else {
                llPrice.setVisibility(GONE);
            }
        }
    }

    /**
     * Resolves a color resource through the card's context; used for the price and the sale label
     * colors.
     */
    public int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    private void setShoppingCart() {
        // Shown only when XesEmptyUtils.isNotEmpty accepts the cart label list and its first entry
        // is non-null; only that first entry's content is displayed.
        if (!XesEmptyUtils.isNotEmpty(entity.getLabelCart()) || null == entity.getLabelCart().get(0)) {
            tvShoppingCart.setVisibility(View.GONE);
        } else {
            tvShoppingCart.setVisibility(View.VISIBLE);
            tvShoppingCart.setText(entity.getLabelCart().get(0).getContent());
        }

    }

    private void setDiscountsContainer() {
        // Both rows are hidden first, so an item without labels shows none; their old children are
        // removed only when new labels are about to be added.
        llDiscountsContainerBottom.setVisibility(View.GONE);
        llDiscountsContainerTop.setVisibility(View.GONE);
        List<LabelEntity> labelList = entity.getLabelList();
        if (XesEmptyUtils.isEmpty(labelList)) return;
        llDiscountsContainerBottom.removeAllViews();
        // Labels go to the bottom row when the status line is visible with text or the cart label
        // is shown, and to the top row otherwise, so setCourseStatus and setShoppingCart must run
        // before this.
        llDiscountsContainerTop.removeAllViews();
        //学情状态
        if ((tvStatus.getVisibility() == View.VISIBLE && tvStatus.getText().length() > 0) ||  //学情状态
                tvShoppingCart.getVisibility() == View.VISIBLE) { //购物车重复
            //放到底部
            addDiscountsView(llDiscountsContainerBottom, labelList);
        } else {
            //放到顶部
            addDiscountsView(llDiscountsContainerTop, labelList);
        }
    }

    private void addDiscountsView(LinearLayout viewGroup, List<LabelEntity> labelEntityList) {
        // The target row is made visible even when none of its labels produces a view.
        viewGroup.setVisibility(View.VISIBLE);
        for (int i = 0; i < labelEntityList.size(); i++) {
            LabelEntity labelEntity = labelEntityList.get(i);
            if (labelEntity == null) continue;
            // A 6dp Space goes before each non-null label once the row already holds a child, so
            // [sale, null, coupon] becomes sale, space, coupon; a label of any other type still
            // gets the space but adds no view.
            if (viewGroup.getChildCount() > 0) {
                viewGroup.addView(getDiscountsSpace());
            }
            String type = labelEntity.getType();
            if ("sale".equals(type)) {
                addSaleCard(viewGroup, labelEntity);
            } else if ("coupon".equals(type)) {
                addCouponCard(viewGroup, labelEntity);
            }
        }
    }

    private void addSaleCard(LinearLayout viewGroup, LabelEntity labelEntity) {
        // Sale labels are built in code as single-line, ellipsized 11dp text with 4dp by 2dp
        // padding, content width and a fixed 18dp height.
        TextView tv = new TextView(getContext());
        tv.setText(labelEntity.getContent());
        tv.setTextColor(getColor(R.color.COLOR_E02727));
        tv.setBackgroundResource(R.drawable.stroke_corner_4dp_width_half_ef9393);
        int padding = XesDensityUtils.dp2px(4);
        int paddingY = XesDensityUtils.dp2px(2);
        tv.setPadding(padding, paddingY, padding, paddingY);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                XesDensityUtils.dp2px(18));
        viewGroup.addView(tv, layoutParams);
    }

    private void addCouponCard(LinearLayout viewGroup, LabelEntity labelEntity) {
        // Inflated with the row as parent but not attached, so its root gets layout params
        // generated by the LinearLayout; the cast requires the layout's root to be a
        // CourseCardCouponView.
        CourseCardCouponView courseCardCouponView = (CourseCardCouponView) LayoutInflater.from(getContext()).inflate(R.layout.item_course_card_coupon, viewGroup, false);
        TextView tvCouponTitle = courseCardCouponView.findViewById(R.id.coupon_title);
        TextView tvCouponSubTitle = courseCardCouponView.findViewById(R.id.coupon_subtitle);
        // preContent fills the title and content fills the subtitle.
        tvCouponTitle.setText(labelEntity.getPreContent());
        tvCouponSubTitle.setText(labelEntity.getContent());
        viewGroup.addView(courseCardCouponView);
    }

    private Space getDiscountsSpace() {
        Space space = new Space(getContext());
        int dp2px = XesDensityUtils.dp2px(6);
        // Zero height, so the spacer adds only its 6dp width between labels.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dp2px, 0);
        space.setLayoutParams(layoutParams);
        return space;
    }

    private CharSequence getSmallPrefix(String prefix, String text) {
        // The full-width ￥ is swapped for the regular yen sign U+00A5 before styling.
        prefix = "￥".equals(prefix) ? "\u00A5" : prefix;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(prefix);
        spannableString.append(text);
        // Only the prefix range gets 70% size: prefix "¥" and text "299" yield "¥299" with the
        // first character scaled by 0.7, while an empty prefix leaves the text unstyled.
        if (!TextUtils.isEmpty(prefix)) {
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.7f);
            spannableString.setSpan(relativeSizeSpan, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private void setPriceContainerMargin() {
        // The top margin defaults to 12dp and drops to 11dp only when the cart label and top
        // discount row are both gone and the normal price row is visible; the visibility it reads
        // comes from setShoppingCart, setDiscountsContainer and setCoursePrice.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llPriceContainer.getLayoutParams();
        int dp2px = XesDensityUtils.dp2px(12);
        if (tvShoppingCart.getVisibility() == GONE &&
                llDiscountsContainerTop.getVisibility() == GONE &&
                llPrice.getVisibility() == VISIBLE) {
            dp2px = XesDensityUtils.dp2px(11);
        }
        layoutParams.topMargin = dp2px;
    }

    private void setOutline() {
        List<OutlineEntity> outlineList = entity.getOutlineList();
        // An empty list hides the outline area and returns before the rows or the click listener
        // are touched.
        if (XesEmptyUtils.isEmpty(outlineList)) {
            outlineContainer.setVisibility(View.GONE);
            return;
        }
        outlineContainer.setVisibility(View.VISIBLE);
        // Old rows are removed first because the card is rebound for different items.
        llOutline.removeAllViews();
        for (int i = 0; i < outlineList.size(); i++) {
            OutlineEntity outlineEntity = outlineList.get(i);
            // Entries with an empty name are skipped, so no blank row is added.
            if (TextUtils.isEmpty(outlineEntity.getName())) continue;
            TextView tv = new TextView(context);
            tv.setText(Html.fromHtml(outlineEntity.getName()));
            // setTextSize with one argument takes sp units.
            tv.setTextSize(12);
            tv.setTextColor(context.getColor(R.color.COLOR_5B6169));
            // Added before its params are read: addView without params gives the TextView
            // LinearLayout.LayoutParams from llOutline, which the cast and the 8dp top margin rely
            // on.
            llOutline.addView(tv);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
            layoutParams.topMargin = XesDensityUtils.dp2px(8);
            tv.setLayoutParams(layoutParams);
        }
        // A new listener is set on each bind; it reads entity when tapped, so it acts on whatever
        // item is bound at that moment.
        outlineContainer.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The listener runs only when the item has a non-empty outline scheme and a
                // listener is registered; the tap is reported to the analytics helper either way.
                if (!TextUtils.isEmpty(entity.getOutLineScheme()) && mListener != null) {
                    mListener.outLineClick(view, entity.getOutLineScheme(), entity.getOutlineList());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Can be set before or after updateViews, since the click handler reads mListener at tap time.
     */
    public void setOutLineListener(OutLineClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 画分割线
     */
    private void setDivideLine() {

    }

    public void setPriceTextSize(float textSize) {
        // Returns quietly if tvPrice has not been found yet; the size is taken in dp units, unlike
        // the sp default of one-argument setTextSize.
        if (tvPrice == null) return;
        tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public interface OutLineClickListener {
        /**
         * Receives the tapped outline container, the item's outline scheme and its full outline
         * list, including entries whose empty names were skipped when the rows were drawn.
         */
        void outLineClick(View view, String scheme, List<OutlineEntity> outlineList);
    }
}
