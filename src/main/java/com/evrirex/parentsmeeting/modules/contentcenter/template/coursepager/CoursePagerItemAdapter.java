/*
 * Binds a list of course entities to ViewPager pages. Each page is a freshly inflated course card
 * that shows subject labels and title, schedule, difficulty stars, up to three teacher rows, seat
 * status and price. The page count is a very large number whenever a list is set, so positions
 * wrap around the list and the pager can scroll seemingly without end. instantiateItem runs the
 * individual set* binders on the new page and attaches a click that opens the course's jump URL.
 * Calling setCourseItemList replaces the shared list and forces every page to be rebuilt.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursepager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.XesDeviceInfoUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.SearchIndexActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.CenterAlignImageSpan;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.SubjectUtil;
import com.evrirex.ui.entity.coursecard.ClassInfo;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import com.evrirex.ui.entity.coursecard.OutlineEntity;
import com.evrirex.ui.entity.coursecard.PriceEntity;
import com.evrirex.ui.entity.coursecard.PromotionEntity;
import com.evrirex.ui.entity.coursecard.SaletimesEntity;
import com.evrirex.ui.entity.coursecard.SyllabusNumEntity;
import com.evrirex.ui.entity.coursecard.TeacherEntity;

import java.util.List;

public class CoursePagerItemAdapter extends PagerAdapter {
    /**
     * Used to inflate cards, create star views, load avatars and resolve resources, and cast to
     * Activity when a card is clicked, so it must be an Activity for clicks to work.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shared by getCount and instantiateItem. It is stored as passed, and null means no pages at
     * all.
     */
    private List<CourseListItemEntity> mList;

    /**
     * Package-private, so only code in this package creates the adapter. The inflater is built
     * once from the same context.
     */
    CoursePagerItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every live page, so
     * the cards always show the current list instead of stale bindings.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Swaps the data and notifies the pager. Together with POSITION_NONE, the visible cards are
     * inflated and bound again from the new list.
     */
    public void setCourseItemList(List<CourseListItemEntity> courseItemList) {
        mList = courseItemList;
        notifyDataSetChanged();
    }

    /**
     * A non-null list reports Integer.MAX_VALUE pages so swiping never reaches an end. The real
     * item comes from position modulo the list size. An empty but non-null list still reports
     * MAX_VALUE, and instantiateItem then returns an unbound card.
     */
    @Override
    public int getCount() {
        return mList == null ? 0 : Integer.MAX_VALUE;
    }

    /**
     * The page key is the root view itself, as returned by instantiateItem, so identity comparison
     * is enough.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new card is inflated for each position; no views are recycled. It is added to the
        // container before binding because the pager expects the page attached when this method
        // returns.
        View rootView = mInflater.inflate(R.layout.item_course_card, container, false);
        container.addView(rootView);
        RelativeLayout rlItemCourseCardContent = rootView.findViewById(R.id.rl_item_course_filter_content);
        // The cast assumes the content layout sits inside a FrameLayout in item_course_card. If
        // the params are absent, the 12dp start and end margins are skipped.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rlItemCourseCardContent.getLayoutParams();
        if (lp != null) {
            int letfRight = XesDensityUtils.dp2px(12);
            lp.setMarginStart(letfRight);
            lp.setMarginEnd(letfRight);
        }

        // This guard prevents a division by zero in the modulo below when the list is empty.
        if (XesEmptyUtils.isEmpty(mList)) {
            return rootView;
        }
        // Maps the virtual position onto the list. For example, with 3 courses, position 7 gives 7
        // % 3 = 1, the second course.
        CourseListItemEntity entity = mList.get(position % mList.size());
        if (entity == null) {
            return rootView;
        }
        // Each binder looks up its own views in rootView and sets both content and visibility, so
        // they do not depend on one another's results.
        setCourseName(rootView, entity);
        setCourseDate(rootView, entity);
        setCourseSecondTitle(rootView, entity);
        setCourseDifficulty(rootView, entity);
        setCourseTeacher(rootView, entity);
        setCourseStatus(rootView, entity);
        setCoursePrice(rootView, entity);
        setDivideLine(rootView, entity);
        // The listener captures this page's entity, so each card opens its own course. It is
        // wrapped in OnUnDoubleClickListener with the configured click delay.
        rootView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // Nothing happens when the jump URL is empty. Otherwise the scheme is opened
                // first, and only inside SearchIndexActivity is the course id and type reported
                // afterwards.
                if (!TextUtils.isEmpty(entity.getJumpUrl())) {
                    TemplateUtil.jumpScheme((Activity) mContext, entity.getJumpUrl());
                    if (mContext instanceof SearchIndexActivity) {
                        SearchIndexActivity searchIndexActivity = (SearchIndexActivity) mContext;
                        searchIndexActivity.buryChannelCourseClick(entity.getCourseId(), entity.getCourseType());
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the root view returned by instantiateItem, so removing it from the
        // container releases the page.
        View rootView = (View) object;
        container.removeView(rootView);
    }

    /**
     * Shows the divider line on every card. The syllabus value it reads is not used to decide
     * anything.
     */
    private void setDivideLine(View rootView, CourseListItemEntity courseListItemEntity) {
        View divideLine = rootView.findViewById(R.id.v_course_card_line);
        courseListItemEntity.getSyllabusNum();
        divideLine.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a single spannable line: one drawn label per subject name, followed by the
     * HTML-parsed course name. It is cut to one line with an ellipsis at the end.
     */
    private void setCourseName(View rootView, CourseListItemEntity entity) {
        TextView tvCourseCardName = rootView.findViewById(R.id.tv_course_card_name);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        List<OrderFilterItemEntity> subjects = entity.getSubjects();
        if (subjects != null && subjects.size() > 0) {
            for (int i = 0; i < subjects.size(); i++) {
                OrderFilterItemEntity item = subjects.get(i);
                // Subjects that are null or have no name are skipped and produce no label.
                if (item != null && !TextUtils.isEmpty(item.getName())) {
                    try {
                        int baseColor = Color.parseColor("#DCAF80");
                        Drawable labelDrawable = XesDrawableUtils.createLabelDrawable(item.getName(), baseColor, Color.WHITE);
                        // On tablets the phone drawable is replaced by the tablet variant with the
                        // same name and colors.
                        if(XesDeviceInfoUtils.isTablet(mContext)){
                            labelDrawable = XesDrawableUtils.createLabelDrawableTablet(item.getName(), baseColor, Color.WHITE);
                        }
                        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(labelDrawable);
                        // The image span covers the first two characters, so only the label
                        // drawable is drawn there. The trailing space is left as a gap before the
                        // next label or the title.
                        SpannableString spannableString = new SpannableString("xk ");
                        spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(spannableString);
                    } catch (Exception e) {
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(entity.getCourseName())) {
            spannableStringBuilder.append(Html.fromHtml(entity.getCourseName()));
        }
        tvCourseCardName.setText(spannableStringBuilder);
        tvCourseCardName.setMaxLines(1);
        tvCourseCardName.setEllipsize(TextUtils.TruncateAt.END);
    }

    private void setCourseSecondTitle(View rootView, CourseListItemEntity entity) {
        TextView tvCourseCardSecondTitle = rootView.findViewById(R.id.tv_course_card_second_title);
        // The subtitle view ends up GONE in both branches. The only difference is whether its text
        // is filled in.
        if (TextUtils.isEmpty(entity.getSubName())) {
            tvCourseCardSecondTitle.setVisibility(View.GONE);
        } else {
            // 副标题始终隐藏，仅设置文字
            tvCourseCardSecondTitle.setVisibility(View.GONE);
            tvCourseCardSecondTitle.setText(Html.fromHtml(entity.getSubName()));
        }
    }

    /**
     * Joins the trimmed school-time name and the syllabus description with a middle dot. For
     * example, "Sat " and "12 lessons" give "Sat·12 lessons". If only one of them is present, that
     * one is shown alone; if both are empty, the view is hidden.
     */
    private void setCourseDate(View rootView, CourseListItemEntity entity) {
        TextView tvCourseCardSchoolDate = rootView.findViewById(R.id.tv_course_card_date);
        tvCourseCardSchoolDate.setMaxLines(1);
        tvCourseCardSchoolDate.setEllipsize(TextUtils.TruncateAt.END);
        SyllabusNumEntity syllabusNum = entity.getSyllabusNum();
        String dateStr = "";
        if (syllabusNum != null) {
            dateStr = syllabusNum.getDesc();
        }

        String schoolTimeName = entity.getSchoolTimeName();
        // The trim check means a name made only of spaces is treated as absent rather than
        // producing a leading dot.
        if (!TextUtils.isEmpty(schoolTimeName) && !TextUtils.isEmpty(schoolTimeName.trim())) {
            dateStr = TextUtils.isEmpty(dateStr) ? schoolTimeName.trim() : schoolTimeName.trim() + "·" + dateStr;
        }

        if (TextUtils.isEmpty(dateStr)) {
            tvCourseCardSchoolDate.setVisibility(View.GONE);
        } else {
            // The combined string is parsed as HTML, so markup coming from either field is
            // rendered.
            tvCourseCardSchoolDate.setText(Html.fromHtml(dateStr));
            tvCourseCardSchoolDate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置难易度，★的数量来源于后台的数据
     */
    private void setCourseDifficulty(View rootView, CourseListItemEntity entity) {
        // Stars are rebuilt from scratch each time. The count comes from the difficulty alias, so
        // alias 3 adds three 12dp star images, each with a 2dp right margin.
        TextView tvCourseCardDifficulty = rootView.findViewById(R.id.tv_course_card_difficult);
        LinearLayout ll = rootView.findViewById(R.id.ll_knownledge_break_difficulty_imgs);
        RelativeLayout flCourseCardSecondTitle = rootView.findViewById(R.id.fl_course_card_second_title);
        OrderFilterItemEntity difficulty = entity.getDifficulty();
        // Clearing first keeps stars from piling up if the same card is bound again.
        ll.removeAllViews();
        if (difficulty != null) {
            int alias = difficulty.getAlias();
            // A zero or negative alias hides the whole row with INVISIBLE, which keeps its space
            // in the layout, and returns before any stars are added. A null difficulty leaves the
            // row's visibility as it was.
            if (alias <= 0) {
                flCourseCardSecondTitle.setVisibility(View.INVISIBLE);
                return;
            }else{
                flCourseCardSecondTitle.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < alias; i++) {
                ImageView img = new ImageView(mContext);
                img.setImageResource(R.drawable.icon_xesmall_difficulty_star);
                ViewGroup.MarginLayoutParams lp;
                lp = new ViewGroup.MarginLayoutParams(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(12));
                lp.rightMargin = XesDensityUtils.dp2px(2);
                ll.addView(img, lp);
            }
        }
    }

    /**
     * Prefers the class info and falls back to the optional class object. It can still return
     * null, and callers check for that.
     */
    private ClassInfo getClassInfoCompat(CourseListItemEntity entity) {
        ClassInfo classInfo = entity.getClassInfo();
        if (classInfo == null) {
            classInfo = entity.getClassOptional();
        }
        return classInfo;
    }

    /**
     * 设置教师列表
     */
    private void setCourseTeacher(View rootView, CourseListItemEntity entity) {
        // Fills three independent rows: main teacher, foreign teacher and tutor. A row is shown
        // only when its data exists and is hidden otherwise.
        RelativeLayout rlCourseCardMainTeacherContainer = rootView.findViewById(R.id.rl_course_card_main_teacher_container);
        ImageView ivCourseCardMainTeacherHead = rootView.findViewById(R.id.iv_course_card_main_teacher_head);
        TextView tvCourseCardMainTeacherName = rootView.findViewById(R.id.tv_course_card_main_teacher_name);
        TextView tvCourseCardMainTeacherDesc = rootView.findViewById(R.id.tv_course_card_main_teacher_desc);

        RelativeLayout rlCourseCardForeignTeacherContainer = rootView.findViewById(R.id.rl_course_card_foreign_teacher_container);
        ImageView ivCourseCardForeignTeacherHead = rootView.findViewById(R.id.iv_course_card_foreign_teacher_head);
        TextView tvCourseCardForeignTeacherName = rootView.findViewById(R.id.tv_course_card_foreign_teacher_name);
        TextView tvCourseCardForeignTeacherDesc = rootView.findViewById(R.id.tv_course_card_foreign_teacher_desc);

        RelativeLayout rlCourseCardTutorTeacherContainer = rootView.findViewById(R.id.rl_course_card_tutor_teacher_container);
        ImageView ivCourseCardTutorTeacherHead = rootView.findViewById(R.id.iv_course_card_tutor_teacher_head);
        TextView tvCourseCardTutorTeacherName = rootView.findViewById(R.id.tv_course_card_tutor_teacher_name);
        TextView tvCourseCardTutorTeacherDesc = rootView.findViewById(R.id.tv_course_card_tutor_teacher_desc);

        List<TeacherEntity> chineseTeacher = entity.getChineseTeacher();
        List<TeacherEntity> foreignTeacher = entity.getForeignTeacher();
        ClassInfo info = getClassInfoCompat(entity);
        // The flag is true only when the tutor is set to be shown (value 1), a counselor exists,
        // and both teacher lists are non-empty. It is passed to SubjectUtil.subName for every
        // teacher name on the card.
        boolean shuxueFlag = false;
        if (info != null) {
            int showCounselorTeacher = info.getShowCounselorTeacher();
            shuxueFlag = (showCounselorTeacher == 1) && info.getCounselor() != null && chineseTeacher != null
                    && chineseTeacher.size() > 0 && foreignTeacher != null && foreignTeacher.size() > 0;
        }

        // 大主讲
        if (chineseTeacher != null && chineseTeacher.size() > 0) {
            // Only the first main teacher is displayed. The container is made visible before the
            // null check, and the else branch hides it again when that first entry is null.
            TeacherEntity chineseTeacherEntity = chineseTeacher.get(0);
            rlCourseCardMainTeacherContainer.setVisibility(View.VISIBLE);
            if (chineseTeacherEntity != null) {
                String mainTeacherName = SubjectUtil.subName(chineseTeacherEntity.getName(),shuxueFlag);
                // When more than one main teacher exists, the trimmed first name is passed through
                // XesBusinessUtils.getTeacherName with true.
                if (chineseTeacher.size() > 1) {
                    mainTeacherName = XesBusinessUtils.getTeacherName(mainTeacherName, true);
                }
                // Empty names or type names leave the layout's existing text in place rather than
                // clearing it.
                if (!TextUtils.isEmpty(mainTeacherName)) {
                    tvCourseCardMainTeacherName.setText(Html.fromHtml(mainTeacherName));
                }
                if (!TextUtils.isEmpty(chineseTeacherEntity.getTypeName())) {
                    tvCourseCardMainTeacherDesc.setText(Html.fromHtml(chineseTeacherEntity.getTypeName()));
                }
                List<String> avatars = chineseTeacherEntity.getAvatars();
                // With no avatars, an empty URL is loaded, so the loader falls back to the default
                // head image set as the error image. Otherwise only the first avatar is used.
                String avatarUrl = "";
                if (avatars != null && avatars.size() > 0) {
                    avatarUrl = avatars.get(0);
                }
                ImageLoader.with(mContext)
                        .load(avatarUrl)
                        .placeHolder(R.drawable.bg_main_default_head_image)
                        .error(R.drawable.bg_main_default_head_image)
                        .into(ivCourseCardMainTeacherHead);
            } else {
                rlCourseCardMainTeacherContainer.setVisibility(View.GONE);
            }
        } else {
            rlCourseCardMainTeacherContainer.setVisibility(View.GONE);
        }

        // 外教
        if (foreignTeacher != null && foreignTeacher.size() > 0) {
            // Same flow as the main teacher: first entry only, getTeacherName applied for multiple
            // teachers, and a foreign-specific default avatar. Here the container is made visible
            // only after the null check.
            TeacherEntity foreignTeacherEntity = foreignTeacher.get(0);
            if (foreignTeacherEntity != null) {
                rlCourseCardForeignTeacherContainer.setVisibility(View.VISIBLE);
                String mainTeacherName = SubjectUtil.subName(foreignTeacherEntity.getName(), shuxueFlag);
                if (foreignTeacher.size() > 1) {
                    mainTeacherName = XesBusinessUtils.getTeacherName(mainTeacherName, true);
                }
                if (!TextUtils.isEmpty(mainTeacherName)) {
                    tvCourseCardForeignTeacherName.setText(Html.fromHtml(mainTeacherName));
                }
                if (!TextUtils.isEmpty(foreignTeacherEntity.getTypeName())) {
                    tvCourseCardForeignTeacherDesc.setText(Html.fromHtml(foreignTeacherEntity.getTypeName()));
                }
                List<String> avatars = foreignTeacherEntity.getAvatars();
                String avatarUrl = "";
                if (avatars != null && avatars.size() > 0) {
                    avatarUrl = avatars.get(0);
                }
                ImageLoader.with(mContext)
                        .load(avatarUrl)
                        .placeHolder(R.drawable.bg_foreign_default_head_image)
                        .error(R.drawable.bg_foreign_default_head_image)
                        .into(ivCourseCardForeignTeacherHead);
            } else {
                rlCourseCardForeignTeacherContainer.setVisibility(View.GONE);
            }
        } else {
            rlCourseCardForeignTeacherContainer.setVisibility(View.GONE);
        }

        // The tutor row needs class info, a counselor, and showCounselorTeacher equal to 1. Any
        // other value hides the row.
        if (info != null) {
            int showCounselorTeacher = info.getShowCounselorTeacher();
            TeacherEntity counselorEntity = info.getCounselor();
            // 日常辅导
            if (counselorEntity != null && showCounselorTeacher == 1) {
                rlCourseCardTutorTeacherContainer.setVisibility(View.VISIBLE);
                int excTeacherCourse = entity.getExcTeacherCourse();
                String tutorTeacherName = counselorEntity.getName();
                // A course flagged with excTeacherCourse 1 always shows the fixed name from string
                // resources instead of the counselor's name. Otherwise only names longer than five
                // characters go through subName.
                if (1 == excTeacherCourse) {
                    tutorTeacherName = mContext.getString(R.string.xesmall_exc_teacher_course_teacher_name);
                } else if (!TextUtils.isEmpty(tutorTeacherName) && tutorTeacherName.length() > 5) {
                    tutorTeacherName = SubjectUtil.subName(tutorTeacherName, shuxueFlag);
                }
                if (!TextUtils.isEmpty(tutorTeacherName)) {
                    tvCourseCardTutorTeacherName.setText(Html.fromHtml(tutorTeacherName));
                }
                if (!TextUtils.isEmpty(counselorEntity.getTypeName())) {
                    tvCourseCardTutorTeacherDesc.setText(Html.fromHtml(counselorEntity.getTypeName()));
                }
                List<String> avatars = counselorEntity.getAvatars();
                String avatarUrl = "";
                if (avatars != null && avatars.size() > 0) {
                    avatarUrl = avatars.get(0);
                }
                ImageLoader.with(mContext)
                        .load(avatarUrl)
                        .placeHolder(R.drawable.bg_xes_common_header_default)
                        .error(R.drawable.bg_xes_common_header_default)
                        .into(ivCourseCardTutorTeacherHead);
            } else {
                rlCourseCardTutorTeacherContainer.setVisibility(View.GONE);
            }
        } else {
            rlCourseCardTutorTeacherContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置报名人数和名额状态
     */
    private void setCourseStatus(View rootView, CourseListItemEntity entity) {
        // Builds one status line from up to three sources: the sale-times reminder, the remaining
        // seat count, and the full flag.
        TextView tvCourseCardStatus = rootView.findViewById(R.id.tv_course_card_status);
        SaletimesEntity saletimes = entity.getSaletimes();
        String saletimesReminder = "";
        if (saletimes != null && !TextUtils.isEmpty(saletimes.getReminder())) {
            saletimesReminder = saletimes.getReminder();
        }
        if (getClassInfoCompat(entity) != null) {
            String leftNum = getClassInfoCompat(entity).getLeftNum();
            // A seat count of "0", or an empty one, adds nothing. Otherwise it is appended after
            // the reminder with a " · " separator. For example, reminder "R" and leftNum "5" give
            // "R · 剩余5个名额".
            if (!TextUtils.isEmpty(leftNum) && !"0".equals(leftNum)) {
                String leftPosition = "剩余" + leftNum + "个名额";
                if ("".equals(saletimesReminder)) {
                    saletimesReminder = leftPosition;
                } else {
                    saletimesReminder = saletimesReminder + " · " + leftPosition;
                }
            }
        }
        // The full flag is compared as text. The value 1 replaces whatever was built above with
        // "已报满", so a full course never shows a seat count.
        String isFull = String.valueOf(entity.getIsFull());
        if ("1".equals(isFull)) {
            saletimesReminder = "已报满";
        }

        // An empty result hides the status view entirely.
        if (TextUtils.isEmpty(saletimesReminder)) {
            tvCourseCardStatus.setVisibility(View.GONE);
        } else {
            tvCourseCardStatus.setVisibility(View.VISIBLE);
            tvCourseCardStatus.setText(saletimesReminder);
        }
    }

    /**
     * 设置价格
     */
    private void setCoursePrice(View rootView, CourseListItemEntity entity) {

        // Two mutually exclusive blocks: the promotion block for recognised promotion types, and
        // the regular price block with an optional struck-through original price.
        LinearLayout llPromotion = rootView.findViewById(R.id.ll_knownledge_break_promotion);
        TextView tvPromotionType = rootView.findViewById(R.id.tv_knownledge_break_promotion_type);
        TextView tvPromotionPrice = rootView.findViewById(R.id.tv_knownledge_break_promotion_price);

        LinearLayout llCommonPrice = rootView.findViewById(R.id.ll_knownledge_break_price);
        TextView tvCommonPrice = rootView.findViewById(R.id.tv_knownledge_break_price);
        TextView tvCommonPriceOrigin = rootView.findViewById(R.id.tv_knownledge_break_price_origin);
        PriceEntity priceEntity = entity.getPrice();


        // Only promotion types 8 and 12 show the promotion block, each with its own background and
        // price color. Any other type, or no promotion, falls back to the regular price.
        PromotionEntity promotion = entity.getPromotion();

        // When both promotion and price are null, neither block's visibility is changed and the
        // layout defaults remain.
        if (promotion != null || priceEntity != null) {
            if (promotion != null && promotion.getType() == 8) {
                String prefix = promotion.getPrice().getPrefix();
                // A full-width yen sign from the server is swapped for the half-width ¥ before
                // display. The same swap is repeated in each branch below.
                if (prefix.equals("￥")) {
                    prefix = "¥";
                }
                llPromotion.setVisibility(View.VISIBLE);
                llPromotion.setBackgroundResource(R.drawable.bg_content_common_card_pintuan_literacy);
                tvPromotionType.setText(promotion.getPrice().getDesc());
                // The promotion price is shown as prefix, then resale, then suffix, for example
                // "¥" + "99" + "" = "¥99". The regular price block is hidden.
                tvPromotionPrice.setText(prefix + promotion.getPrice().getResale() + promotion.getPrice().getSuffix());
                tvPromotionPrice.setTextColor(mContext.getResources().getColor(R.color.COLOR_BE8243));
                llCommonPrice.setVisibility(View.GONE);
            } else if (promotion != null && promotion.getType() == 12) {
                String prefix = promotion.getPrice().getPrefix();
                if (prefix.equals("￥")) {
                    prefix = "¥";
                }
                llPromotion.setVisibility(View.VISIBLE);
                llPromotion.setBackgroundResource(R.drawable.bg_content_common_card_yushou_literacy);
                tvPromotionType.setText(promotion.getPrice().getDesc());
                tvPromotionPrice.setTextColor(mContext.getResources().getColor(R.color.COLOR_FE9B43));
                tvPromotionPrice.setText(prefix + promotion.getPrice().getResale() + promotion.getPrice().getSuffix());
                llCommonPrice.setVisibility(View.GONE);
            } else {
                llPromotion.setVisibility(View.GONE);
                if (priceEntity != null) {
                    llCommonPrice.setVisibility(View.VISIBLE);
                    // A ready-made resale text takes priority and is shown as-is. In that case the
                    // original-price view is left untouched.
                    if (!TextUtils.isEmpty(priceEntity.getResaleText())) {
                        tvCommonPrice.setText(priceEntity.getResaleText());
                    } else {
                        String prefix = priceEntity.getPrefix();
                        if (prefix.equals("￥")) {
                            prefix = "¥";
                        }
                        // The span shrinks only the first character to 70%. With a one-character
                        // prefix such as ¥ in "¥199", that is the currency sign.
                        SpannableString ss = new SpannableString(prefix + priceEntity.getResale() + priceEntity.getSuffix());
                        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
                        ss.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvCommonPrice.setText(ss);

                        // The original price is shown, struck through, only when it is non-empty
                        // and differs from the resale value. For example, origin "299" with resale
                        // "199" shows "¥299" crossed out, while equal values hide it.
                        if (priceEntity.getOriginPrice() != null && !"".equals(priceEntity.getOriginPrice())) {
                            if (priceEntity.getOriginPrice().equals(priceEntity.getResale())) {
                                tvCommonPriceOrigin.setVisibility(View.GONE);
                            } else {
                                tvCommonPriceOrigin.setVisibility(View.VISIBLE);
                                tvCommonPriceOrigin.setText(prefix + priceEntity.getOriginPrice() + priceEntity.getSuffix());
                                // Setting the flags replaces the paint's existing flags with
                                // strike-through plus anti-aliasing.
                                tvCommonPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            }
                        } else {
                            tvCommonPriceOrigin.setVisibility(View.GONE);
                        }
                    }
                } else {
                    llCommonPrice.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Resolves a color resource id to its value through the adapter's context.
     */
    public int getColor(int color) {
        return mContext.getResources().getColor(color);
    }

    /**
     * Fills the outline container with one 12sp gray TextView per named outline entry, and hides
     * the container when the list is empty.
     */
    private void setOutline(View rootView, CourseListItemEntity entity) {
        RelativeLayout rlCourseCardOutlineContainer = rootView.findViewById(R.id.rl_course_card_outline_container);
        LinearLayout llCourseCardOutLine = rootView.findViewById(R.id.ll_course_card_outline);
        TextView tvCourseCardOutlineHis = rootView.findViewById(R.id.tv_course_card_outline_more);

        List<OutlineEntity> outlineList = entity.getOutlineList();
        if (XesEmptyUtils.isEmpty(outlineList)) {
            rlCourseCardOutlineContainer.setVisibility(View.GONE);
            return;
        } else {
            rlCourseCardOutlineContainer.setVisibility(View.VISIBLE);
            // Old entries are removed first, so binding the card again does not duplicate the
            // rows.
            llCourseCardOutLine.removeAllViews();
            for (int i = 0; i < outlineList.size(); i++) {
                OutlineEntity outlineEntity = outlineList.get(i);
                if (!TextUtils.isEmpty(outlineEntity.getName())) {
                    TextView tvChannel = new TextView(mContext);
                    tvChannel.setText(Html.fromHtml(outlineEntity.getName()));
                    tvChannel.setTextSize(12.0f);
                    tvChannel.setTextColor(mContext.getColor(R.color.COLOR_666666));
                    llCourseCardOutLine.addView(tvChannel);

                    // The layout params are read after addView because adding the view to the
                    // LinearLayout is what gives it LinearLayout.LayoutParams. Before that call
                    // they would be null and the cast would fail.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvChannel.getLayoutParams();
                    layoutParams.topMargin = XesDensityUtils.dp2px(8);
                    tvChannel.setLayoutParams(layoutParams);
                }
            }
        }

        // Tapping the outline parses its scheme into a Uri and hands it to JumpBll with the
        // application context. An empty scheme makes the tap do nothing.
        rlCourseCardOutlineContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(entity.getOutLineScheme())) {
                    Uri uri = Uri.parse(entity.getOutLineScheme());
                    JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri);
                }
            }
        });
    }
}
