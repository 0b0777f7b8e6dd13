/*
 * One page of the course detail banner, showing an image over a background picture and, for
 * teacher banners, a teacher name with tag labels. initView inflates and binds the views and
 * places the label column below the status bar. onPagerLoad then picks a display mode from the
 * banner entity and loads the images. For teacher banners it also builds the labels and records a
 * show event with the caller's shared parameters. The other lifecycle callbacks do nothing, so
 * onPagerLoad must come after initView for the views to exist.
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

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.BannerEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程详情Banner ViewPager - 图片
 */
public class CourseDetailBannerImageNewPager extends BasePager implements IBasePagerLifeCycle {
    private BannerEntity.BannerItemEntity bannerItemEntity;
    private FrameLayout parent;
    private ImageView ivImage;
    private ImageView ivTeacher;
    private ImageView ivBg;
    private LinearLayout llTeacherLabel;
    private String teacherTagShowId;
    /**
     * Caller-supplied parameters that are merged into each teacher tag show event.
     */
    private Map<String, Object> outPublicParams;

    public CourseDetailBannerImageNewPager(Context context, BannerEntity.BannerItemEntity itemEntity, FrameLayout parent, Map<String, Object> outPublicParams) {
        super(context);
        bannerItemEntity = itemEntity;
        this.parent = parent;
        // Cached from the entity, and an empty id turns the show event off.
        this.teacherTagShowId = itemEntity.getTeacherTagShowId();
        this.outPublicParams = outPublicParams;
    }

    @Override
    public void initData() {

    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_course_detail_banner_image, null);
        ivImage = view.findViewById(R.id.iv_course_detail_banner_image);
        ivTeacher = view.findViewById(R.id.iv_course_detail_teacher_image);
        llTeacherLabel = view.findViewById(R.id.ll_course_detail_teacher_label);

        ViewGroup.MarginLayoutParams teacherParams = (ViewGroup.MarginLayoutParams) llTeacherLabel.getLayoutParams();
        // The label column starts 80dp below the status bar. For example, with a 72px status bar
        // and 3px per dp, the margin is 72 + 240 = 312px.
        teacherParams.topMargin = XesBarUtils.getStatusBarHeight(mContext) + XesDensityUtils.dp2px(80);
        llTeacherLabel.setLayoutParams(teacherParams);

        ivBg = view.findViewById(R.id.iv_course_detail_banner_bg);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buryClickImageBanner();
            }
        });
        return view;
    }

    private void buryClickImageBanner() {
    }

    @Override
    public void onPagerCreate() {

    }

    @Override
    public void onPagerResume() {

    }

    @Override
    public void onPagerPause() {

    }

    @Override
    public void onPagerDestroy() {

    }

    @Override
    public void dispatchPagerState(int state) {

    }

    @Override
    public void onPagerLoad() {
        // Labels are cleared first because fillTeacherTag only appends views, so loading the page
        // again would otherwise duplicate them.
        llTeacherLabel.removeAllViews();
        // imgType 1 with a teacher name shows the teacher image plus labels. imgType 1 without a
        // name shows the plain image fitted whole and padded below the status bar. Any other
        // imgType fills the view with a center crop.
        if (bannerItemEntity.getImgType() == 1) {
            if (bannerItemEntity.getTeacherTag() != null && !TextUtils.isEmpty(bannerItemEntity.getTeacherTag().getTeacherName())) {
                ivTeacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ivTeacher.setVisibility(View.VISIBLE);
                ivImage.setVisibility(View.GONE);
                ImageLoader.with(mContext).load(bannerItemEntity.getImgUrl()).into(ivTeacher);
                fillTeacherTag(bannerItemEntity.getTeacherTag());
                showTeacherTagBury();
            } else {
                ivImage.setPadding(0, getTeacherImagePaddingTop(ivImage.getContext()), 0, 0);
                ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ivImage.setVisibility(View.VISIBLE);
                ivTeacher.setVisibility(View.GONE);
                ImageLoader.with(mContext).load(bannerItemEntity.getImgUrl()).into(ivImage);
            }
        } else {
            // Padding is reset explicitly because the same ImageView gets top padding in the other
            // branch.
            ivImage.setPadding(0, 0, 0, 0);
            ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivImage.setVisibility(View.VISIBLE);
            ivTeacher.setVisibility(View.GONE);
            ImageLoader.with(mContext).load(bannerItemEntity.getImgUrl()).into(ivImage);
        }
        // The background image loads in every branch.
        ImageLoader.with(mContext)
                .load(bannerItemEntity.getBgImageUrl())
                .into(ivBg);
    }

    private void showTeacherTagBury() {
        // Nothing is recorded when the show id is empty. The public params are copied into a fresh
        // map, so outPublicParams itself is left unchanged, and the map is then sent as a JSON
        // string.
        if (!TextUtils.isEmpty(teacherTagShowId)) {
            Map<String, Object> showBuryParam = new HashMap<>();
            if (!XesEmptyUtils.isEmpty(outPublicParams)) {
                showBuryParam.putAll(outPublicParams);
            }
            XrsBury.showBury4id(teacherTagShowId, GSONUtil.GsonString(showBuryParam));
        }
    }

    private void fillTeacherTag(BannerEntity.TeacherTag teacherTag) {
        TextView tvName = new TextView(mContext);
        tvName.setTextSize(17);//大小是文字大小，单位为sp
        tvName.setText("  " + teacherTag.getTeacherName());
        tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvName.setTextColor(mContext.getColor(R.color.COLOR_333333));
        tvName.setIncludeFontPadding(false);
        llTeacherLabel.addView(tvName);

        List<String> tagList = teacherTag.getTagList();
        if (XesEmptyUtils.isNotEmpty(tagList)) {//如果判断没传该标签，则省略掉
            for (int i = 0; i < tagList.size(); i++) {
                // Empty tag strings are skipped, so a list such as ["A", "", "B"] yields two
                // labels.
                if (TextUtils.isEmpty(tagList.get(i))) {
                    continue;
                }
                TextView tagText = new TextView(mContext);
                tagText.setTextSize(13);//大小是文字大小，单位为sp
                tagText.setText(tagList.get(i));
                tagText.setTextColor(mContext.getColor(R.color.COLOR_666666));
                tagText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_course_detail_banner_teacher_tag_dot, 0, 0, 0);
                tagText.setCompoundDrawablePadding(XesDensityUtils.dp2px(4));
                tagText.setIncludeFontPadding(false);
                tagText.setGravity(Gravity.CENTER_VERTICAL);
                llTeacherLabel.addView(tagText);
                // The margin is set after addView, because that call gives the tag
                // LinearLayout.LayoutParams from its parent, which can then be cast and adjusted.
                LinearLayout.LayoutParams tagTextParams = (LinearLayout.LayoutParams) tagText.getLayoutParams();
                tagTextParams.topMargin = XesDensityUtils.dp2px(8);
                tagText.setLayoutParams(tagTextParams);
            }
        }
    }

    /**
     * Status bar height plus 8dp, so a banner image without a teacher starts just below the status
     * bar.
     */
    private int getTeacherImagePaddingTop(Context context) {
        return XesBarUtils.getStatusBarHeight(context) + XesDensityUtils.dp2px(8);
    }
}
