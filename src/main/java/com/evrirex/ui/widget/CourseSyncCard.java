/*
 * Builds a course card from a CourseListItemEntity and a list position. The constructor applies
 * padding and background, inflates a fixed layout into this view and caches its children.
 * updateViews then fills those children in a fixed order: main teacher, title, description,
 * difficulty, sub teachers, status, price, cart label and discount labels. Discount labels must
 * come last because they go in the top or bottom row depending on whether the status and cart
 * views have just been made visible. The entity and position are kept in fields so the private
 * setters can read them without parameters.
 */
package com.evrirex.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.ui.component.R;
import com.evrirex.ui.entity.coursecard.ClassInfo;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.LabelEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import com.evrirex.ui.entity.coursecard.PriceEntity;
import com.evrirex.ui.entity.coursecard.PromotionEntity;
import com.evrirex.ui.entity.coursecard.SaletimesEntity;
import com.evrirex.ui.entity.coursecard.TeacherEntity;
import com.evrirex.ui.util.CourseCardUtil;
import com.evrirex.ui.util.SquareBracketUtil;

import java.util.List;

/**
 * 展示同步课、直播课课程信息
 */
public class CourseSyncCard extends ConstraintLayout {
    /**
     * Only the attribute reading in initAttributes writes to this logger, and only when it throws.
     */
    private final Logger logger = LoggerFactory.getLogger("MomentsCard");

    private LinearLayout llNormalPriceContainer;
    private LinearLayout llDiscountsContainerTop;
    private LinearLayout llDiscountsContainerBottom;

    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvDifficult;
    private TextView tvSubTeacherName1;
    private TextView tvSubTeacherName2;
    private TextView tvCart;
    private TextView tvStatus;
    private TextView tvTag;
    private TextView tvPriceOrigin;
    private TextView tvPriceNormal;
    private TextView tvPromotionType;
    private TextView tvPromotionPrice;
    private TextView tvTeacherName;

    private ImageView ivMainTeacher;

    private View ivMainTeacherBg;

    private LinearLayout llDifficultContainer;

    private CircleImageView ivSubTeacher1;
    private CircleImageView ivSubTeacher2;

    private View llPromotionContainer;

    private int subTeacherNameWidth;

    /**
     * Written by updateViews before anything else runs, and read by every private setter, so those
     * setters are only valid after updateViews has passed its null and range check.
     */
    private CourseListItemEntity entity;
    /**
     * Only ever used as position % 3 to pick background drawables, so it must not be negative; for
     * example, position 4 selects index 1 in both background arrays.
     */
    private int position;

    /**
     * Indexed with position % 3, so it needs at least three entries, and it pairs index by index
     * with teacherAvatarBgRes; one position gives a matching name strip and avatar background.
     */
    private final int[] teacherNameBgRes = new int[]{
            R.drawable.shape_corners_bottom_4dp_solid_ddf1e7e7,
            R.drawable.shape_corners_bottom_4dp_solid_ddd9e1ea,
            R.drawable.shape_corners_bottom_4dp_solid_dde9dfd8
    };
    /**
     * Same index as teacherNameBgRes for a given position, so the two arrays should keep the same
     * order.
     */
    private final int[] teacherAvatarBgRes = new int[]{
            R.drawable.shape_corners_4dp_solid_f1e7e7,
            R.drawable.shape_corners_4dp_solid_d9e1ea,
            R.drawable.shape_corners_4dp_solid_e9dfd8
    };


    /**
     * Code-created cards pass null attributes, so every padding falls back to the 12dp default and
     * the background to the white rounded drawable.
     */
    public CourseSyncCard(@NonNull Context context) {
        this(context, null);
    }

    public CourseSyncCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before the layout is inflated so padding and background belong to the
     * card itself; initView must follow inflate because findViewById only finds the children that
     * inflate has just attached.
     */
    public CourseSyncCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        inflate(context, R.layout.layout_ui_course_sync_card, this);
        initView();
    }

    private void initAttributes(AttributeSet attrs) {
        try {
            // Read by position below: index 0 is left, 1 top, 2 bottom, 3 right, 4 background, so
            // reordering this array changes which value each getter reads.
            int[] attrsArray = new int[]{
                    android.R.attr.paddingLeft,
                    android.R.attr.paddingTop,
                    android.R.attr.paddingBottom,
                    android.R.attr.paddingRight,
                    android.R.attr.background
            };
            TypedArray ta = getContext().obtainStyledAttributes(attrs, attrsArray);
            // Any side without its padding attribute gets 12dp, converted to pixels for the
            // current density.
            int defaultPadding = XesDensityUtils.dp2px(12f);
            int paddingLeft = ta.getDimensionPixelSize(0, defaultPadding);
            int paddingTop = ta.getDimensionPixelSize(1, defaultPadding);
            int paddingBottom = ta.getDimensionPixelSize(2, defaultPadding);
            int paddingRight = ta.getDimensionPixelSize(3, defaultPadding);
            int bg = ta.getResourceId(4, R.drawable.shape_corners_8dp_solid_ffffff);
            // setPadding takes left, top, right, bottom, which differs from the array order, so
            // right and bottom are swapped here on purpose.
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            setBackgroundResource(bg);
            ta.recycle();
        } catch (Exception e) {
            // A failure is only logged, and construction continues with whatever padding and
            // background had been applied before the exception.
            logger.e(e);
        }
    }

    /**
     * Every id here must exist in the inflated layout; the bind methods use these fields without
     * null checks.
     */
    private void initView() {
        ivMainTeacherBg = findViewById(R.id.iv_teacher_bg);
        ivMainTeacher = findViewById(R.id.iv_teacher);

        tvTag = findViewById(R.id.tv_tag);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);

        tvDifficult = findViewById(R.id.tv_difficult);
        llDifficultContainer = findViewById(R.id.ll_difficult_container);

        ivSubTeacher1 = findViewById(R.id.iv_sub_teacher1_avatar);
        tvSubTeacherName1 = findViewById(R.id.tv_sub_teacher1_name);
        ivSubTeacher2 = findViewById(R.id.iv_sub_teacher2_avatar);
        tvSubTeacherName2 = findViewById(R.id.tv_sub_teacher2_name);
        tvCart = findViewById(R.id.tv_shopping_cart);
        tvStatus = findViewById(R.id.tv_status);
        //最上面标签
        llDiscountsContainerTop = findViewById(R.id.ll_discounts_container);
        //拼团
        tvPromotionType = findViewById(R.id.tv_promotion_price_type);
        tvPromotionPrice = findViewById(R.id.tv_promotion_price_text);
        llPromotionContainer = findViewById(R.id.ll_promotion_price_container);
        //原价
        tvPriceOrigin = findViewById(R.id.tv_normal_price_origin);
        tvPriceNormal = findViewById(R.id.tv_normal_price_text);
        llNormalPriceContainer = findViewById(R.id.ll_normal_price_container);
        //底部标签
        llDiscountsContainerBottom = findViewById(R.id.ll_discounts_container_bottom);
    }

    /**
     * When no parent has assigned layout params yet, for example a card built in code and not yet
     * added, this creates full-width, wrap-height params and stores them, so callers never get
     * null.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams lp = super.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(lp);
        }
        return lp;
    }

    /**
     * Fields are stored before the guard, so a null entity or negative position returns early and
     * the views keep showing the previous binding; rejecting negatives also keeps position % 3
     * from being a negative array index.
     */
    public void updateViews(CourseListItemEntity entity, int position) {
        this.entity = entity;
        this.position = position;
        if (this.entity == null || this.position < 0) {
            return;
        }
        setMainTeacherInfo();
        setTitle();
        setCourseDesc();
        setCourseDifficulty();
        setSubTeacherInfo();
        setCourseStatus();
        setCoursePrice();
        setShoppingCart();
        // Must run after setCourseStatus and setShoppingCart because it reads their views'
        // visibility to pick a row.
        setDiscountsContainer();
    }

    private void setMainTeacherInfo() {
        // The main image is center-cropped with 4-unit rounded bottom corners, and it stays
        // transparent while loading or on error.
        ImageLoader.with(getContext())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .load(entity.getImgUrl())
                .rectRoundCorner(4, RoundedCornersTransformation.CornerType.BOTTOM)
                .placeHolder(R.color.transparent)
                .error(R.color.transparent)
                .into(ivMainTeacher);
        // The tag is hidden for null or empty text and otherwise shows the first school time
        // verbatim.
        if (TextUtils.isEmpty(entity.getFirstSchoolTime())) {
            tvTag.setVisibility(View.GONE);
        } else {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(entity.getFirstSchoolTime());
        }

        List<TeacherEntity> chineseList = entity.getChineseTeacher();
        // Only the first Chinese teacher is named; the last argument tells ellipsizeText whether
        // more teachers exist, so the "等" marker can signal them.
        if (!XesEmptyUtils.isEmpty(chineseList) && chineseList.get(0) != null) {
            tvTeacherName.setVisibility(View.VISIBLE);
            // Built as type name, full-width colon, then the shortened name; a null type name
            // would appear as the text "null" through StringBuilder.append.
            CharSequence teacherNames = (new StringBuilder()).append(chineseList.get(0).getTypeName()).append("：")
                    .append(CourseCardUtil.ellipsizeText(chineseList.get(0).getName(), 10, "等", chineseList.size() > 1));
            tvTeacherName.setText(teacherNames);
        } else {
            tvTeacherName.setVisibility(View.GONE);
        }
        // Both backgrounds are set on every bind, so a reused card always matches its current
        // position.
        ivMainTeacherBg.setBackgroundResource(getTeacherAvatarBg(position));
        tvTeacherName.setBackgroundResource(getTeacherNameBg(position));
    }

    private void setTitle() {
        // The raw course name goes through SquareBracketUtil, which returns a CharSequence that
        // may carry spans, so setText keeps any styling.
        CharSequence title = SquareBracketUtil.getCustomSquareBracketSpannableString(getContext(), entity.getCourseName());
        tvTitle.setText(title);
    }

    private void setCourseDesc() {
        String schoolTimeText = entity.getSchoolTimeName();
        if (TextUtils.isEmpty(schoolTimeText)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            // The school time name is parsed as HTML, so tags in it render as formatting rather
            // than literal text.
            tvDesc.setText(Html.fromHtml(schoolTimeText));
            tvDesc.setVisibility(View.VISIBLE);
        }
    }

    private void setCourseDifficulty() {
        OrderFilterItemEntity difficulty = entity.getDifficulty();
        // Old stars are cleared before anything else, so binding again never piles up stars from
        // an earlier entity.
        llDifficultContainer.removeAllViews();
        if (null != difficulty) {
            // alias is used as the star count; zero or a negative value hides both the label and
            // the star row, just like a null difficulty.
            if (difficulty.getAlias() > 0) {
                tvDifficult.setVisibility(View.VISIBLE);
                llDifficultContainer.setVisibility(View.VISIBLE);
                int difficultCount = difficulty.getAlias();
                for (int i = 0; i < difficultCount; i++) {
                    ImageView ivDifficult = new ImageView(getContext());
                    ivDifficult.setImageResource(R.drawable.icon_xesmall_difficulty_star);
                    // Each star is 12dp square with a 2dp right margin; for example, alias 3 adds
                    // three stars spanning 3 × 14dp = 42dp.
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(XesDensityUtils.dp2px(12f), XesDensityUtils.dp2px(12));
                    layoutParams.rightMargin = XesDensityUtils.dp2px(2f);
                    llDifficultContainer.addView(ivDifficult, layoutParams);
                }
            } else {
                tvDifficult.setVisibility(View.GONE);
                llDifficultContainer.setVisibility(View.GONE);
            }
        } else {
            tvDifficult.setVisibility(View.GONE);
            llDifficultContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Prefers classInfo and falls back to classOptional only when classInfo is null; the result
     * can still be null, which callers check.
     */
    private ClassInfo getClassInfoCompat() {
        ClassInfo classInfo = entity.getClassInfo();
        if (classInfo == null) {
            classInfo = entity.getClassOptional();
        }
        return classInfo;
    }

    private void setSubTeacherInfo() {
        List<TeacherEntity> chineseList = entity.getChineseTeacher();
        List<TeacherEntity> foreignList = entity.getForeignTeacher();

        ClassInfo classInfo = getClassInfoCompat();
        boolean hasAllTeachers = classInfo != null && classInfo.getShowCounselorTeacher() == 1
                && classInfo.getCounselor() != null && chineseList != null && chineseList.size() > 0
                && foreignList != null && foreignList.size() > 0;

        //第一个副讲位：外教
        if (foreignList != null && foreignList.size() > 0 && foreignList.get(0) != null) {
            // Slot one shows only the first foreign teacher; type name and name are joined with no
            // separator, then shortened to 10 with "等" when more than one foreign teacher exists.
            TeacherEntity foreignTeacher = foreignList.get(0);
            setSubTeacher1Visible(true);
            String foreignTeacherName = CourseCardUtil.ellipsizeText(foreignTeacher.getTypeName() + foreignTeacher.getName(), 10, "等", foreignList.size() > 1);
            tvSubTeacherName1.setText(foreignTeacherName);
            List<String> list = foreignTeacher.getAvatars();
            // Uses the first avatar URL if there is one, otherwise an empty string; the default
            // teacher avatar is set as both placeholder and error image.
            String imageUrl = list != null && list.size() > 0 ? list.get(0) : "";
            ImageLoader.with(getContext())
                    .load(imageUrl)
                    .placeHolder(R.drawable.ic_default_teacher_avatar)
                    .error(R.drawable.ic_default_teacher_avatar)
                    .into(ivSubTeacher1);
        } else {
            setSubTeacher1Visible(false);
        }

        //第二个副讲位：辅导老师
        if (classInfo != null) {
            // Slot two needs both a non-null counselor and the show flag equal to exactly 1; any
            // other flag value hides the slot.
            int showCounselor = classInfo.getShowCounselorTeacher();
            TeacherEntity xzsTeacher = classInfo.getCounselor();
            if (xzsTeacher != null && showCounselor == 1) {
                setSubTeacher2Visible(true);
                // Shortened to 10 like the other names, but with an empty marker and false, since
                // only a single counselor is shown.
                String xzsTeacherName = CourseCardUtil.ellipsizeText(xzsTeacher.getTypeName() + xzsTeacher.getName(), 10, "", false);
                tvSubTeacherName2.setText(xzsTeacherName);
                List<String> list = xzsTeacher.getAvatars();
                String imgUrl = list != null && list.size() > 0 ? list.get(0) : "";
                ImageLoader.with(getContext())
                        .load(imgUrl)
                        .placeHolder(R.drawable.ic_default_teacher_avatar)
                        .error(R.drawable.ic_default_teacher_avatar)
                        .into(ivSubTeacher2);
            } else {
                setSubTeacher2Visible(false);
            }
        } else {
            setSubTeacher2Visible(false);
        }
    }

    /**
     * Image and name are toggled together, and when visible the name gets a fixed width so both
     * sub teacher columns line up whatever the name length.
     */
    private void setSubTeacher1Visible(boolean visible) {
        ivSubTeacher1.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvSubTeacherName1.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            tvSubTeacherName1.setWidth(getSubTeacherNameWidth(tvSubTeacherName1));
        }
    }

    /**
     * Mirrors setSubTeacher1Visible for the counselor slot.
     */
    private void setSubTeacher2Visible(boolean visible) {
        ivSubTeacher2.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvSubTeacherName2.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            tvSubTeacherName2.setWidth(getSubTeacherNameWidth(tvSubTeacherName2));
        }
    }

    /**
     * The status text starts as the sale reminder and may gain a remaining-seat note; a full class
     * replaces all of it and also changes the price color.
     */
    private void setCourseStatus() {
        String text = "";
        SaletimesEntity saletimesEntity = entity.getSaletimes();
        if (saletimesEntity != null && !TextUtils.isEmpty(saletimesEntity.getReminder())) {
            text = saletimesEntity.getReminder();
        }
        //班级剩余人数显示
        ClassInfo classInfo = getClassInfoCompat();
        if (classInfo != null) {
            String leftNum = classInfo.getLeftNum();
            // Empty or "0" adds nothing; for example, reminder R with leftNum "5" gives "R ·
            // 剩余5个名额", and with no reminder just "剩余5个名额".
            if (!TextUtils.isEmpty(leftNum) && !"0".equals(leftNum)) {
                leftNum = "剩余" + leftNum + "个名额";
                if ("".equals(text)) {
                    text = leftNum;
                } else {
                    text = text + " · " + leftNum;
                }
            }
        }

        // Compared through String.valueOf, so any value that prints as "1" counts as full; style,
        // text and price color are all reset in both branches so a rebind does not keep the full
        // state.
        if ("1".equals(String.valueOf(entity.getIsFull()))) {
            tvStatus.setTextColor(getResources().getColor(R.color.COLOR_E02727));
            tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tvStatus.setTypeface(Typeface.DEFAULT_BOLD);
            text = "已报满";
            setPriceColor(true);
        } else {
            tvStatus.setTextColor(getResources().getColor(R.color.COLOR_212831));
            tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tvStatus.setTypeface(Typeface.DEFAULT);
            setPriceColor(false);
        }

        // An empty result hides the status view, and setDiscountsContainer relies on that when it
        // picks a row.
        if (TextUtils.isEmpty(text)) {
            tvStatus.setVisibility(View.GONE);
        } else {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(text);
        }
    }

    /**
     * Full classes get a grey normal price, all others red; only the normal price view is
     * affected, not the promotion price.
     */
    private void setPriceColor(boolean isFull) {
        tvPriceNormal.setTextColor(getResources().getColor(
                isFull ? R.color.COLOR_999999 : R.color.COLOR_E02727));
    }

    @SuppressLint("SetTextI18n")
    private void setCoursePrice() {
        // When both promotion and price are null the method returns without touching any price
        // view.
        PriceEntity priceEntity = entity.getPrice();
        if (entity.getPromotion() != null || priceEntity != null) {
            PromotionEntity promotionEntity = entity.getPromotion();
            // Promotion types 8 and 12 both show the promotion block instead of the normal price
            // and differ only in container background and price color; every other type falls
            // through to the normal price.
            if (promotionEntity != null && promotionEntity.getType() == 8) {
                // promotionEntity.getPrice() is used without a null check, so these promotion
                // types need a price object.
                String priceSign = promotionEntity.getPrice().getPrefix();
                llPromotionContainer.setVisibility(View.VISIBLE);
                llPromotionContainer.setBackgroundResource(R.drawable.common_card_pintuan_img);
                tvPromotionType.setText(promotionEntity.getPrice().getDesc());
                // The text is prefix plus resale plus suffix, with the prefix shrunk by
                // getSmallPrefix.
                tvPromotionPrice.setText(getSmallPrefix(priceSign, promotionEntity.getPrice().getResale() + promotionEntity.getPrice().getSuffix()));
                tvPromotionPrice.setTextColor(
                        getContext().getResources().getColor(R.color.COLOR_BE8243));
                llNormalPriceContainer.setVisibility(View.GONE);
            } else if (promotionEntity != null && promotionEntity.getType() == 12) {
                String priceSign = promotionEntity.getPrice().getPrefix();
                llPromotionContainer.setVisibility(View.VISIBLE);
                llPromotionContainer.setBackgroundResource(R.drawable.common_card_yushou_img);
                tvPromotionType.setText(promotionEntity.getPrice().getDesc());
                tvPromotionPrice.setTextColor(
                        getContext().getResources().getColor(R.color.COLOR_FE9B43));
                tvPromotionPrice.setText(getSmallPrefix(priceSign, promotionEntity.getPrice().getResale() + promotionEntity.getPrice().getSuffix()));
                llNormalPriceContainer.setVisibility(View.GONE);
            } else {
                llPromotionContainer.setVisibility(View.GONE);
                if (priceEntity != null) {
                    llNormalPriceContainer.setVisibility(View.VISIBLE);
                    String priceSign = priceEntity.getPrefix();
                    // The prefixed resale price is set first and then replaced by resaleText when
                    // that text is not empty, so resaleText takes precedence.
                    tvPriceNormal.setText(getSmallPrefix(priceSign, priceEntity.getResale() + priceEntity.getSuffix()));
                    if (!TextUtils.isEmpty(priceEntity.getResaleText())) {
                        tvPriceNormal.setText(priceEntity.getResaleText());
                    }
                    // The struck-through original price shows only when it is non-empty and not
                    // equal as a string to the resale price; for example, origin "199" and resale
                    // "99" shows "199" plus the suffix, without the prefix.
                    if (priceEntity.getOriginPrice() == null || "".equals(priceEntity.getOriginPrice())) {
                        tvPriceOrigin.setVisibility(View.GONE);
                    } else {
                        if (priceEntity.getOriginPrice().equals(priceEntity.getResale())) {
                            tvPriceOrigin.setVisibility(View.GONE);
                        } else {
                            tvPriceOrigin.setVisibility(View.VISIBLE);
                            tvPriceOrigin.setText(priceEntity.getOriginPrice() +
                                    priceEntity.getSuffix());
                            // setFlags replaces every paint flag with strike-through and
                            // anti-alias rather than adding to the existing ones.
                            tvPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        }
                    }
                } else {
                    llNormalPriceContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The full-width yen sign becomes the narrow "¥" before the span is applied; for prefix "¥"
     * and price "99" the result is "¥99" with the yen sign at 70% size, and an empty prefix leaves
     * the price unstyled.
     */
    private CharSequence getSmallPrefix(String prefix, String price) {
        if ("￥".equals(prefix)) {
            prefix = "¥";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(prefix);
        ssb.append(price);
        if (!TextUtils.isEmpty(prefix)) {
            ssb.setSpan(new RelativeSizeSpan(0.7f), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    private void setShoppingCart() {
        // Only the first cart label is shown, and the view is hidden when the list is empty or its
        // first entry is null.
        if (XesEmptyUtils.isNotEmpty(entity.getLabelCart()) && entity.getLabelCart().get(0) != null) {
            tvCart.setVisibility(View.VISIBLE);
            tvCart.setText(entity.getLabelCart().get(0).getContent());
        } else {
            tvCart.setVisibility(View.GONE);
        }
    }

    private void setDiscountsContainer() {
        // Both rows are hidden first, so an entity without labels leaves neither row showing; old
        // children are only removed when new labels arrive.
        llDiscountsContainerBottom.setVisibility(View.GONE);
        llDiscountsContainerTop.setVisibility(View.GONE);
        if (!XesEmptyUtils.isEmpty(entity.getLabelList())) {
            llDiscountsContainerBottom.removeAllViews();
            llDiscountsContainerTop.removeAllViews();
            // Because && binds tighter than ||, this reads as (status visible with text) or cart
            // visible; in that case labels go to the bottom row, otherwise to the top.
            if (tvStatus.getVisibility() == View.VISIBLE && tvStatus.getText().length() > 0 || tvCart.getVisibility() == View.VISIBLE) {
                addDiscountsView(llDiscountsContainerBottom, entity.getLabelList());
            } else {
                addDiscountsView(llDiscountsContainerTop, entity.getLabelList());
            }
        }
    }

    /**
     * Null entries are skipped, a 6dp spacer goes before each label once the row already has a
     * child, and only the types "sale" and "coupon" produce a view.
     */
    private void addDiscountsView(LinearLayout llContainer, List<LabelEntity> labelList) {
        llContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < labelList.size(); i++) {
            LabelEntity labelEntity = labelList.get(i);
            if (labelEntity != null) {
                if (llContainer.getChildCount() > 0) {
                    llContainer.addView(getDiscountsSpace());
                }
                String type = labelEntity.getType();
                if ("sale".equals(type)) {
                    addSaleCard(llContainer, labelEntity);
                } else if ("coupon".equals(type)) {
                    addCouponCard(llContainer, labelEntity);
                }
            }
        }
    }

    /**
     * A sale label is one line of 11dp red text in an outlined box 18dp tall, padded 4dp
     * horizontally and 2dp vertically, ending in an ellipsis when too long.
     */
    private void addSaleCard(LinearLayout llContainer, LabelEntity item) {
        TextView tvDiscount = new TextView(getContext());
        tvDiscount.setText(item.getContent());
        tvDiscount.setTextColor(getResources().getColor(R.color.COLOR_E02727));
        tvDiscount.setBackgroundResource(R.drawable.stroke_corner_4dp_width_half_ef9393);
        int hPadding = XesDensityUtils.dp2px(4);
        int vPadding = XesDensityUtils.dp2px(2);
        tvDiscount.setPadding(hPadding, vPadding, hPadding, vPadding);
        tvDiscount.setSingleLine(true);
        tvDiscount.setEllipsize(TextUtils.TruncateAt.END);
        tvDiscount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                XesDensityUtils.dp2px(18));
        llContainer.addView(tvDiscount, params);

    }

    private void addCouponCard(LinearLayout llContainer, LabelEntity item) {
        // Inflating with the row as parent but not attaching gives the view that row's layout
        // params, and it is then added explicitly; the cast requires the layout's root to be a
        // CourseCardCouponView.
        CourseCardCouponView couponView = (CourseCardCouponView) LayoutInflater.from(getContext()).inflate(R.layout.item_course_card_coupon, llContainer, false);
        TextView title = couponView.findViewById(R.id.coupon_title);
        TextView subtitle = couponView.findViewById(R.id.coupon_subtitle);
        // preContent fills the coupon title and content the subtitle, while sale labels use only
        // content.
        title.setText(item.getPreContent());
        subtitle.setText(item.getContent());
        llContainer.addView(couponView);
    }

    /**
     * A fresh spacer is made for every gap because a view can only have one parent; it is 6dp wide
     * and zero height.
     */
    private Space getDiscountsSpace() {
        Space space = new Space(getContext());
        int w = XesDensityUtils.dp2px(6);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, 0);
        space.setLayoutParams(params);
        return space;
    }

    /**
     * position % 3 cycles the three avatar backgrounds: positions 0, 3 and 6 share the first one.
     */
    private int getTeacherAvatarBg(int position) {
        return teacherAvatarBgRes[position % 3];
    }

    private int getTeacherNameBg(int position) {
        return teacherNameBgRes[position % 3];
    }

    /**
     * Width is the measured width of a fixed five-character sample in this view's own paint, plus
     * 1 and rounded up, so it follows the current text size; for example, 64.3px becomes 66.
     */
    private int getSubTeacherNameWidth(TextView tvSubTeacherNew) {
        return (int) Math.ceil(tvSubTeacherNew.getPaint().measureText("五个汉字的") + 1);
    }

}
