/*
 * Shows one slide of a course detail banner. initView inflates the layout, places the teacher
 * label a fixed distance below the status bar and wires the main image's click to a tracking call.
 * onPagerLoad then picks one of three layouts from the entity: a cropped full-size image, a padded
 * teacher image, or a teacher image with a name and tag column. The background image loads in
 * every case. initView must run before onPagerLoad, because onPagerLoad uses the views it looks
 * up.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.base.BasePager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailBannerEntity;

import java.util.List;

/**
 * 轮播图子项
 */
public class CourseDetailBannerImagePager extends BasePager implements IBasePagerLifeCycle {

    /**
     * Supplies the image URLs, the teacher flag, the tag data and the fields sent with the click
     * event; onPagerLoad reads it without a null check.
     */
    private CourseDetailBannerEntity bannerEntity;

    private FrameLayout parent;

    private ImageView ivImage;

    /**
     * Made visible only when the banner is a teacher image and its tag has a non-empty name;
     * otherwise ivImage is shown.
     */
    private ImageView ivTeacher;

    /**
     * Filled by fillTeacherTag with one name row followed by one row per non-empty tag.
     */
    private LinearLayout llTeacherLabel;

    private ImageView ivBg;

    public CourseDetailBannerImagePager(Context context, final CourseDetailBannerEntity bannerEntity, FrameLayout parent) {
        super(context);
        this.bannerEntity = bannerEntity;
        this.parent = parent;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_course_detail_banner_image, null);
        ivImage = view.findViewById(R.id.iv_course_detail_banner_image);
        ivTeacher = view.findViewById(R.id.iv_course_detail_teacher_image);
        llTeacherLabel = view.findViewById(R.id.ll_course_detail_teacher_label);
        // Top margin is the status bar height plus 80dp. For example, a 72px status bar at density
        // 3 gives 72 + 240 = 312px.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) llTeacherLabel.getLayoutParams();
        layoutParams.topMargin = XesBarUtils.getStatusBarHeight(mContext) + XesDensityUtils.dp2px(80);
        llTeacherLabel.setLayoutParams(layoutParams);
        ivBg = view.findViewById(R.id.iv_course_detail_banner_bg);
        // Only ivImage reports clicks, so the teacher layout that shows ivTeacher sends no click
        // event.
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buryClickImageBanner();
            }
        });
        return view;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onPagerCreate() {
    }

    @Override
    public void onPagerLoad() {
        // The label is cleared first so that a second load does not stack duplicate rows; the two
        // layouts without a label leave it empty.
        llTeacherLabel.removeAllViews();
        if (bannerEntity.getIsBannerTeacherImg() == 1) {
            if (bannerEntity.getTeacherTagEntity() == null || TextUtils.isEmpty(bannerEntity.getTeacherTagEntity().getName())) {
                // A teacher image without a name gets top padding of the status bar plus 8dp, and
                // FIT_CENTER keeps the whole image visible below that padding.
                ivImage.setPadding(0, getTeacherImagePaddingTop(ivImage.getContext()), 0, 0);
                ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ivImage.setVisibility(View.VISIBLE);
                ivTeacher.setVisibility(View.GONE);
                ImageLoader.with(mContext).load(bannerEntity.getUrl()).into(ivImage);

            } else {
                ivTeacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ivTeacher.setVisibility(View.VISIBLE);
                ivImage.setVisibility(View.GONE);
                ImageLoader.with(mContext).load(bannerEntity.getUrl()).into(ivTeacher);
                fillTeacherTag(bannerEntity.getTeacherTagEntity());
            }
        } else {
            // A non-teacher banner clears the padding and uses CENTER_CROP, so the image fills the
            // view and may lose its edges.
            ivImage.setPadding(0, 0, 0, 0);
            ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivImage.setVisibility(View.VISIBLE);
            ivTeacher.setVisibility(View.GONE);
            ImageLoader.with(mContext).load(bannerEntity.getUrl()).into(ivImage);
        }
        // The background loads whichever of the three branches ran.
        ImageLoader.with(mContext).load(bannerEntity.getBackgroundUrl()).into(ivBg);
    }

    @Override
    public void onPagerResume() {
    }

    @Override
    public void onPagerPause() {
    }

    @Override
    public void dispatchPagerState(int state) {
    }


    @Override
    public void onPagerDestroy() {
    }

    /**
     * The caller has already checked that teacherTagEntity is non-null and its name non-empty. The
     * name row is 17sp bold with two leading spaces; each tag row is 13sp, with a dot drawable 4dp
     * to its left.
     */
    private void fillTeacherTag(CourseDetailBannerEntity.TeacherTagEntity teacherTagEntity) {
        TextView textViewName = new TextView(mContext);
        textViewName.setTextSize(17);
        textViewName.setText("  " + teacherTagEntity.getName());
        textViewName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textViewName.setTextColor(mContext.getColor(R.color.COLOR_333333));
        textViewName.setIncludeFontPadding(false);
        llTeacherLabel.addView(textViewName);
        List<String> tagList = teacherTagEntity.getTagList();
        if (XesEmptyUtils.isNotEmpty(tagList)) {
            for (int i = 0; i < tagList.size(); i++) {
                // Empty entries are skipped, so a tag list of "A", "", "B" produces two tag rows.
                if (!TextUtils.isEmpty(tagList.get(i))) {
                    TextView textViewTag = new TextView(mContext);
                    textViewTag.setTextSize(13);
                    textViewTag.setText(tagList.get(i));
                    textViewTag.setTextColor(mContext.getColor(R.color.COLOR_666666));
                    textViewTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_course_detail_banner_teacher_tag_dot, 0, 0, 0);
                    textViewTag.setCompoundDrawablePadding(XesDensityUtils.dp2px(4));
                    textViewTag.setIncludeFontPadding(false);
                    textViewTag.setGravity(Gravity.CENTER_VERTICAL);
                    llTeacherLabel.addView(textViewTag);
                    // The layout params are read only after addView, because a TextView created in
                    // code has none until LinearLayout assigns default params on add.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textViewTag.getLayoutParams();
                    layoutParams.topMargin = XesDensityUtils.dp2px(8);
                    textViewTag.setLayoutParams(layoutParams);
                }
            }
        }
    }


    /**
     * Status bar height plus 8dp; for example, 72px + 24px = 96px at density 3.
     */
    private int getTeacherImagePaddingTop(Context context) {
        return XesBarUtils.getStatusBarHeight(context) + XesDensityUtils.dp2px(8);
    }

    /**
     * 轮播图点击埋点
     */
    private void buryClickImageBanner() {
        // Sends the course id, image URL, course type, live flag and group id with the click
        // event.
        BuryUtil.click(R.string.xesmall_click_02_06_022, bannerEntity.getCourseId(), bannerEntity.getUrl(), bannerEntity.getCourseType(), bannerEntity.getIsLive(), bannerEntity.getGroupId());
    }

}
