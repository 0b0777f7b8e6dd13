/*
 * A ConstraintLayout card that shows one course list item: its cover image, title, up to two
 * labels, the first teacher and a price block. The constructor reads padding and background from
 * the XML attributes, inflates the card layout into itself and then looks up the child views.
 * After that, updateViews must be called with an entity, which it keeps in a field that every set*
 * helper reads. For the price block, promotion types 8 and 12 show the promotion container and
 * hide the normal one; any other case hides the promotion container.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.ui.component.R;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.PriceEntity;
import com.evrirex.ui.entity.coursecard.PromotionEntity;
import com.evrirex.ui.entity.coursecard.TeacherEntity;
import com.evrirex.ui.util.CourseCardUtil;

import java.util.List;

public class CourseLiteracyCardNew extends ConstraintLayout {
    private final Logger logger = LoggerFactory.getLogger("MomentsCard");
    private ImageView ivCover;
    private TextView tvTitle;
    private TextView tvTag1;
    private TextView tvTag2;
    private TextView tvTeacherName;
    private TextView tvPromotionPriceType;
    private TextView tvPromotionPriceText;
    private LinearLayout llPromotionPriceContainer;

    /**
     * 原价
     */
    private TextView tvNormalPriceOrigin;
    private TextView tvNormalPriceText;
    private LinearLayout llNormalPriceContainer;
    private LinearLayout llFullPriceContainer;

    /**
     * Set by updateViews; the set* helpers read it without a null check, so they only run after
     * updateViews has returned early for null.
     */
    private CourseListItemEntity entity;

    public CourseLiteracyCardNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttributes runs before inflate so padding and background apply to the card itself;
     * initViews must come after inflate because the child views only exist once the layout is
     * inflated into this view.
     */
    public CourseLiteracyCardNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        inflate(context, R.layout.layout_ui_course_literacy_card_new, this);
        initViews();

    }

    /**
     * The TypedArray indexes 0 to 4 follow the order of attrsArray, so that order and the getters
     * must change together. Bottom is read at index 2 and right at index 3, then passed in left,
     * top, right, bottom order to setPadding. Each side defaults to 8dp. On any exception the
     * error is only logged, recycle is skipped and the card keeps its current padding and
     * background.
     */
    private void initAttributes(AttributeSet attrs) {
        try {
            int[] attrsArray = {
                    android.R.attr.paddingLeft,
                    android.R.attr.paddingTop,
                    android.R.attr.paddingBottom,
                    android.R.attr.paddingRight,
                    android.R.attr.background
            };

            TypedArray ta = getContext().obtainStyledAttributes(attrs, attrsArray);
            int defaultPadding = XesDensityUtils.dp2px(8);

            int paddingLeft = ta.getDimensionPixelSize(0, defaultPadding);
            int paddingTop = ta.getDimensionPixelSize(1, defaultPadding);
            int paddingBottom = ta.getDimensionPixelSize(2, defaultPadding);
            int paddingRight = ta.getDimensionPixelSize(3, defaultPadding);
            int background = ta.getResourceId(4, R.drawable.shape_corners_8dp_solid_ffffff);
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            setBackgroundResource(background);

            ta.recycle();
        } catch (Exception e) {
            logger.e(e);
        }
    }

    private void initViews() {
        ivCover = findViewById(R.id.iv_cover);
        tvTitle = findViewById(R.id.tv_title);
        tvTag1 = findViewById(R.id.tv_tag1);
        tvTag2 = findViewById(R.id.tv_tag2);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        tvPromotionPriceType = findViewById(R.id.tv_promotion_price_type);
        tvPromotionPriceText = findViewById(R.id.tv_promotion_price_text);
        llPromotionPriceContainer = findViewById(R.id.ll_promotion_price_container);
        tvNormalPriceOrigin = findViewById(R.id.tv_normal_price_origin);
        tvNormalPriceText = findViewById(R.id.tv_normal_price_text);
        llNormalPriceContainer = findViewById(R.id.ll_normal_price_container);
        llFullPriceContainer = findViewById(R.id.ll_full_price_container);
    }

    /**
     * When no params are set yet (for example, before the card is added to a parent), this creates
     * MATCH_PARENT width and WRAP_CONTENT height. It stores them with setLayoutParams, so later
     * calls return that same instance rather than null.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams layoutParams = super.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(layoutParams);
        }
        return layoutParams;
    }

    /**
     * 更新UI
     */
    public void updateViews(CourseListItemEntity entity, int position) {
        // A null entity is still stored, and the early return leaves every child view showing
        // whatever the previous call set.
        this.entity = entity;
        if (this.entity == null) {
            return;
        }

        setCoverAndTitle();
        setTags();
        setCoursePrice();
        setCourseTeacher();
    }
    /**
     * set cover and Title
     */
    private void setCoverAndTitle() {
        tvTitle.setText(entity.getCourseName());
        ImageLoader.with(getContext())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .load(entity.getImgUrl())
                .rectRoundCorner(4)
                .placeHolder(R.drawable.shape_mall_home_img_bg)
                .error(R.drawable.shape_mall_home_img_bg)
                .into(ivCover);
    }

    private void setTags() {
        // Only the first two labels are used. Each is shortened through
        // CourseCardUtil.ellipsizeText with limit 16 and an empty suffix. An empty first label
        // hides tvTag1 but the second label is still checked.
        List<String> tagList = entity.getCourseLabels();
        if (XesEmptyUtils.isEmpty(tagList)) {
            tvTag1.setVisibility(View.GONE);
            tvTag2.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(tagList.get(0))) {
            tvTag1.setVisibility(VISIBLE);
            tvTag1.setText(CourseCardUtil.ellipsizeText(tagList.get(0), 16, "", false));
        } else {
            tvTag1.setVisibility(View.GONE);
        }
        if (tagList.size() > 1&&!TextUtils.isEmpty(tagList.get(1))) {
            tvTag2.setVisibility(VISIBLE);
             String text = CourseCardUtil.ellipsizeText(tagList.get(1), 16, "", false);
            tvTag2.setText(text);
            //布局后文本与设置的不一致时隐藏第二个标签
            ViewTreeObserver vto = tvTag2.getViewTreeObserver();
            // The check runs after the next layout pass. If the text the TextView actually laid
            // out differs from the string that was set, the second tag is hidden. If the layout is
            // still null at that point, the tag stays visible. Each call that shows a second tag
            // registers a new listener.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //先删除再回调，否则有坑
                    tvTag2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (tvTag2.getLayout() != null && !text.equals(tvTag2.getLayout().getText())) {
                        tvTag2.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            tvTag2.setVisibility(View.GONE);
        }
    }

    private void setCourseTeacher() {
        List<TeacherEntity> teacherList = entity.getChineseTeacher();
        // Only the first teacher is shown, as type name plus a full-width colon plus the name
        // shortened to 10. The suffix 等 is passed with true only when the list holds more than one
        // teacher. A null first entry hides the whole line even if later entries exist.
        if (!XesEmptyUtils.isEmpty(teacherList) && null != teacherList.get(0)) {
            tvTeacherName.setVisibility(VISIBLE);
            StringBuilder builder = new StringBuilder();
            builder.append(teacherList.get(0).getTypeName()).append("：");
            builder.append(CourseCardUtil.ellipsizeText(teacherList.get(0).getName(), 10, "等", teacherList.size() > 1));
            tvTeacherName.setText(builder);
        } else {
            tvTeacherName.setVisibility(View.GONE);
        }
    }

    /**
     * set Course Price
     */
    private void setCoursePrice() {
        // Read before the promotion check but only used in the branch without a type 8 or 12
        // promotion.
        PriceEntity priceEntity = entity.getPrice();

        // Without a promotion, the normal price layout is used.
        {
            PromotionEntity promotionEntity = entity.getPromotion();
            // 拼团
            if (promotionEntity != null && promotionEntity.getType() == 8) {
                String prefix = promotionEntity.getPrice().getPrefix();
                if (prefix.equals("￥")) {
                    prefix = "¥";
                }
                llNormalPriceContainer.setVisibility(View.GONE);
                llPromotionPriceContainer.setVisibility(VISIBLE);
                llPromotionPriceContainer.setBackgroundResource(R.drawable.common_card_pintuan_literacy);
                tvPromotionPriceType.setText(promotionEntity.getPrice().getDesc());
                tvPromotionPriceText.setText(prefix + promotionEntity.getPrice().getResale() + promotionEntity.getPrice().getSuffix());
                tvPromotionPriceText.setTextColor(getResources().getColor(R.color.COLOR_BE8243));
            } else if (promotionEntity != null && promotionEntity.getType() == 12) {
                // 预售
                String prefix = promotionEntity.getPrice().getPrefix();
                if (prefix.equals("￥")) {
                    prefix = "¥";
                }
                llNormalPriceContainer.setVisibility(View.GONE);
                llPromotionPriceContainer.setVisibility(VISIBLE);
                llPromotionPriceContainer.setBackgroundResource(R.drawable.common_card_yushou_literacy);
                tvPromotionPriceType.setText(promotionEntity.getPrice().getDesc());
                tvPromotionPriceText.setTextColor(getResources().getColor(R.color.COLOR_FE9B43));
                tvPromotionPriceText.setText(prefix + promotionEntity.getPrice().getResale() + promotionEntity.getPrice().getSuffix());
            } else {
                llPromotionPriceContainer.setVisibility(View.GONE);
                if (priceEntity != null) {
                    llNormalPriceContainer.setVisibility(View.VISIBLE);
                    tvNormalPriceText.setVisibility(View.VISIBLE);
                    String prefix = priceEntity.getPrefix();
                    if (prefix.equals("￥")) {
                        prefix = "¥";
                    }
                    // Without a resale text, this shows the prefix at reduced size followed by
                    // resale and suffix. A non-empty resale text then replaces that whole string.
                    tvNormalPriceText.setText(getSmallPrefix(prefix, priceEntity.getResale() + priceEntity.getSuffix()));
                    if (!TextUtils.isEmpty(priceEntity.getResaleText())) {
                        tvNormalPriceText.setText(priceEntity.getResaleText());
                    }
                    // The struck-through original price appears only when it is non-empty and
                    // differs from resale. The comparison is on strings, so 99 and 99.0 count as
                    // different and both are shown.
                    if (priceEntity.getOriginPrice() != null && !"".equals(priceEntity.getOriginPrice())) {
                        //划掉的原价
                        if (priceEntity.getOriginPrice().equals(priceEntity.getResale())) {
                            tvNormalPriceOrigin.setVisibility(View.GONE);
                        } else {
                            tvNormalPriceOrigin.setVisibility(View.VISIBLE);
                            tvNormalPriceOrigin.setText(priceEntity.getOriginPrice() + priceEntity.getSuffix()); // 原价
                            //原价加删除线
                            TextPaint paint = tvNormalPriceOrigin.getPaint();
                            // setFlags replaces every flag on this TextView's paint with
                            // strike-through and anti-alias, and nothing in this class clears them
                            // again.
                            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        }

                    } else {
                        tvNormalPriceOrigin.setVisibility(View.GONE);
                    }
                } else {
                    // With no price entity, only the price text is hidden. The normal container
                    // and original price keep the visibility left by an earlier call.
                    tvNormalPriceText.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * The span covers exactly the prefix characters. For example, ¥ followed by 99元 renders the ¥
     * at 70% size and the rest at normal size. An empty prefix gets no span, and the string is
     * returned unchanged as a SpannableStringBuilder.
     */
    private CharSequence getSmallPrefix(String prefix, String string) {
        if ("￥".equals(prefix)) {
            prefix = "¥";
        }
        SpannableStringBuilder style = new SpannableStringBuilder(prefix);
        style.append(string);
        if (!TextUtils.isEmpty(prefix)) {
            //前缀字号
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.7f);
            style.setSpan(relativeSizeSpan, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }
}
