/*
 * Drives the top toolbar of a course detail screen: back and share icons, two title views, a
 * background image and a guideline, all looked up from the activity in the constructor. The
 * constructor computes pixel sizes and a scroll threshold, then sizes the background and places
 * the guideline. Either setData overload records whether the page has a banner and a header
 * teacher, resets the views, fills the course name and may start loading a background image whose
 * result sets isToolbarBgLoaded. onScroll then stores the offset and recomputes visibility, alpha
 * and the light or dark icon and text style from these flags.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils.helper;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.home.activity.BaseFragmentActivity;

/**
 * des：课程详情页 - toolbar模块helper
 **/
public class CourseDetailToolbarHelper {

    /**
     * Title and tab bar heights in dp; both are converted to pixels in initValues and subtracted
     * from the fade threshold.
     */
    public static final int COURSE_DETAIL_TITLE_HEIGHT_DP = 44;
    public static final int COURSE_DETAIL_TAB_HEIGHT_DP = 44;

    /**
     * Scroll offset in pixels above which the toolbar counts as scrolled: the main title container
     * shows, the default title hides and the icon style depends only on the loaded background.
     */
    private static final int SCROLL_TOP_THRESHOLD = 50;

    /**
     * Held until onDestroy clears it; methods that read resources or colors check it for null
     * first.
     */
    private BaseFragmentActivity activity;
    //是否有banner
    private boolean hasBanner;
    //是否有老师信息
    private boolean hasHeaderTeacher;
    //是否加载了背景图
    private boolean isToolbarBgLoaded;
    //状态栏高度
    private int statusBarHeight;
    //顶部标题高度
    private int titleHeight;
    //tab标签高度
    private int tabHeight;
    //透明度变化阀值
    private int translateThreshold;

    //非折叠状态标题
    private TextView tvDefaultTitle;
    //包含课程标题的标题栏容器
    private RelativeLayout rlMainTitleContainer;
    //标题栏中的课程名称
    private TextView tvCourseName;

    private ImageView ivShare;
    private ImageView ivBack;
    private ImageView toolbarBg;
    private Guideline guideline;

    /**
     * Last offset passed to onScroll; starts at 0, so style updates made during setData use the
     * unscrolled branches.
     */
    private int scrollY;

    /**
     * The order matters: initValues needs the activity for the status bar height, and
     * initToolbarHeight needs toolbarBg and guideline, which initViews looks up.
     */
    public CourseDetailToolbarHelper(BaseFragmentActivity activity) {
        this.activity = activity;
        initValues();
        initViews();
        initToolbarHeight();
    }

    /**
     * The threshold is the height of a 16:9 area at the current width, minus status bar, title and
     * tab. For example, width 1080, status bar 72 and density 3 give 1080*9/16 = 607 (integer
     * division), then 607 - (72 + 132 + 132) = 271.
     */
    private void initValues() {
        //状态栏高度
        statusBarHeight = XesBarUtils.getStatusBarHeight(activity);
        //标题高度：title 44dp + tab 44dp
        titleHeight = XesDensityUtils.dp2px(COURSE_DETAIL_TITLE_HEIGHT_DP);
        tabHeight = XesDensityUtils.dp2px(COURSE_DETAIL_TAB_HEIGHT_DP);

        //透明度变化阀值
        translateThreshold = WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)
                ? XesScreenUtils.getSuggestWidth(BaseApplication.getContext(), true) * 9 / 16
                : XesScreenUtils.getScreenWidth() * 9 / 16;
        //构造的toolbar高度中，再减去标题高度，这里w:h=16:9；
        translateThreshold -= (statusBarHeight + titleHeight + tabHeight);
    }

    /**
     * Each view is looked up once; later setters use these references without further null checks.
     */
    private void initViews() {
        //标题
        tvDefaultTitle = activity.findViewById(R.id.tv_xesmall_detail_title_default);
        //顶部标题栏容器
        rlMainTitleContainer = activity.findViewById(R.id.rl_xesmall_detail_title_main);
        //标题栏中的课程名称
        tvCourseName = activity.findViewById(R.id.tv_xesmall_detail_title_course);
        //分享icon
        ivShare = activity.findViewById(R.id.imgbtn_xesmall_detail_share);
        //返回icon
        ivBack = activity.findViewById(R.id.imgbtn_xesmall_title_back);
        //顶部背景
        toolbarBg = activity.findViewById(R.id.iv_xesmall_detail_toolbar_bg);
        //分隔线
        guideline = activity.findViewById(R.id.gl_xesmall_detail_toolbar_guide_line);
    }

    /**
     * Puts the toolbar under the status bar and starts with the flag false, before any data has
     * arrived to choose a style.
     */
    private void initToolbarHeight() {
        XesBarUtils.setTransparentForImageView(activity, null);
        XesBarUtils.setLightStatusBar(activity, false);
        // The background covers the status bar plus the title bar, and the guideline starts below
        // the status bar.
        ViewGroup.LayoutParams layoutParams = toolbarBg.getLayoutParams();
        layoutParams.height = statusBarHeight + titleHeight;
        guideline.setGuidelineBegin(statusBarHeight);
    }

    /**
     * Applies page data from the mall entity; does nothing for null data or after onDestroy. The
     * default states are set before the style is chosen, because updateIconTextStyle reads
     * hasBanner.
     */
    public void setData(CourseDetailMallEntity courseDetailMallEntity) {
        if (courseDetailMallEntity == null || activity == null) {
            return;
        }
        //设置有无banner
        setHasBanner(courseDetailMallEntity.isHaveBanner());
        //设置有无老师信息
        setHasHeaderTeacher(courseDetailMallEntity.isHaveHeaderTeacher());
        //设置默认标题是否可见
        setDefaultTitleVisible(!hasBanner);
        //设置标题栏容器的状态
        setMainTitleContainerDefaultState();
        //设置toolbar 背景
        setToolbarBgDefaultState();
        //设置标题
        String courseTitle = "";
        // A missing course message falls back to the default course text; an empty title gets the
        // same fallback inside the two setters.
        if (courseDetailMallEntity.getCourseMsg() != null) {
            courseTitle = courseDetailMallEntity.getCourseMsg().getCourseTitle();
        } else {
            courseTitle = activity.getResources().getString(R.string.xesmall_detail_course_text);
        }
        // This overload fills both the default title and the course name in the title bar.
        setDefaultTitle(courseTitle);
        setCourseName(courseTitle);
        //更新icon
        updateIconTextStyle();
        //设置背景图
        if (courseDetailMallEntity.getBottomMsg() != null
                && courseDetailMallEntity.getBottomMsg().getPromotionInfo() != null
                && !TextUtils.isEmpty(courseDetailMallEntity.getBottomMsg().getPromotionInfo().getPromotionNavBgImage())) {
            String bannerUrl = courseDetailMallEntity.getBottomMsg().getPromotionInfo().getPromotionNavBgImage();
            // The background loads only when a promotion nav image URL exists; without one,
            // isToolbarBgLoaded keeps its last value and the dark style stays for an unloaded
            // background.
            ImageLoader.with(activity)
                    .error(R.color.white)
                    .placeHolder(R.color.white)
                    .load(bannerUrl)
                    .into(toolbarBg, new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            // The style is recomputed when the image arrives, because an image
                            // that has loaded switches the scrolled and bannerless cases to the
                            // light style.
                            setToolbarBgLoaded(true);
                            updateIconTextStyle();
                        }

                        @Override
                        public void onFail() {
                            setToolbarBgLoaded(false);
                            updateIconTextStyle();
                        }
                    });
        }
    }

    /**
     * Same flow as the other overload, but the teacher flag comes from an integer equal to 1, the
     * title from the course name and the image URL from the top background.
     */
    public void setData(CourseDetailEntity courseDetailEntity) {
        if (courseDetailEntity == null || activity == null) {
            return;
        }
        //设置有无banner
        setHasBanner(courseDetailEntity.hasDetailBanner());
        //设置有无老师信息
        setHasHeaderTeacher(courseDetailEntity.getIsBannerTeacherImg() == 1);
        //设置默认标题是否可见
        setDefaultTitleVisible(!hasBanner);
        //设置标题栏容器的状态
        setMainTitleContainerDefaultState();
        //设置toolbar 背景
        setToolbarBgDefaultState();
        //设置标题
        setCourseName(courseDetailEntity.getCourseName());
        //更新icon
        updateIconTextStyle();
        //设置背景图
        if (!TextUtils.isEmpty(courseDetailEntity.getTopBg())) {
            String bannerUrl = courseDetailEntity.getTopBg();
            ImageLoader.with(activity)
                    .error(R.color.white)
                    .placeHolder(R.color.white)
                    .load(bannerUrl)
                    .into(toolbarBg, new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            setToolbarBgLoaded(true);
                            updateIconTextStyle();
                        }

                        @Override
                        public void onFail() {
                            setToolbarBgLoaded(false);
                            updateIconTextStyle();
                        }
                    });
        }
    }

    /**
     * Called with the current vertical scroll offset; updateToolbarStyle computes the icon style a
     * second time, so the result of both calls is the same.
     */
    public void onScroll(int scrollY) {
        this.scrollY = scrollY;
        updateIconTextStyle();
        updateToolbarStyle();
    }

    /**
     * Landscape hides back, share and the main title container; portrait shows them again,
     * regardless of scroll state until the next onScroll.
     */
    public void onScreenOrientationChanged(boolean landscape) {
        setBackVisible(!landscape);
        setShareVisible(!landscape);
        setMainTitleContainerVisible(!landscape);
    }

    /**
     * Clearing the activity turns the resource-reading setters into no-ops, including those run
     * from an image callback that fires later.
     */
    public void onDestroy() {
        activity = null;
    }

    private void setHasBanner(boolean hasBanner) {
        this.hasBanner = hasBanner;
    }

    private void setHasHeaderTeacher(boolean hasHeaderTeacher) {
        this.hasHeaderTeacher = hasHeaderTeacher;
    }

    private void setToolbarBgLoaded(boolean toolbarBgLoaded) {
        isToolbarBgLoaded = toolbarBgLoaded;
    }

    /**
     * The container is visible but fully transparent, so it appears only once scroll alpha rises.
     */
    private void setMainTitleContainerDefaultState() {
        rlMainTitleContainer.setAlpha(0);
        setMainTitleContainerVisible(true);
    }

    /**
     * With a banner the background starts invisible so the banner shows through; without one it is
     * opaque.
     */
    private void setToolbarBgDefaultState() {
        if (hasBanner) {
            toolbarBg.setAlpha(0f);
        } else {
            toolbarBg.setAlpha(1f);
        }
    }

    private void setCourseName(String courseTitle) {
        if (activity == null) {
            return;
        }
        tvCourseName.setText(TextUtils.isEmpty(courseTitle)
                ? activity.getResources().getString(R.string.xesmall_detail_course_text) : courseTitle);
    }

    private void setDefaultTitle(String courseTitle) {
        if (activity == null) {
            return;
        }
        tvDefaultTitle.setText(TextUtils.isEmpty(courseTitle)
                ? activity.getResources().getString(R.string.xesmall_detail_course_text) : courseTitle);
    }

    /**
     * Visibility is set before alpha, so a view that becomes visible gets its alpha for this
     * offset in the same pass.
     */
    private void updateToolbarStyle() {
        updateMainTitleContainerVisibleState();
        updateToolbarBgVisibleState();
        updateDefaultTitleVisibleState();
        updateIconTextStyle();
        updateToolbarBgAlpha();
        updateMainTitleContainerAlpha();
    }

    /**
     * Chooses dark or light style. Scrolled past 50 it depends only on whether the background
     * image loaded. Near the top, a banner with a teacher picks dark, a banner without one picks
     * light, and without a banner the loaded flag decides again.
     */
    private void updateIconTextStyle() {
        if (scrollY > SCROLL_TOP_THRESHOLD) {
            if (isToolbarBgLoaded) {
                setLightMode();
            } else {
                //默认白色背景，使用深色模式
                setDarkMode();
            }
        } else {
            if (hasBanner) {
                if (hasHeaderTeacher) {
                    setDarkMode();
                } else {
                    setLightMode();
                }
            } else {
                if (isToolbarBgLoaded) {
                    setLightMode();
                } else {
                    //默认白色背景，使用深色模式
                    setDarkMode();
                }
            }
        }
    }

    /**
     * With a banner, background alpha grows linearly with scroll; a zero threshold is skipped to
     * avoid dividing by zero, and bannerless pages stay opaque.
     */
    private void updateToolbarBgAlpha() {
        if (hasBanner && translateThreshold != 0) {
            // With a threshold of 271, an offset of 135 gives 135/271, about 0.50.
            float alpha = (float) scrollY / translateThreshold;
            toolbarBg.setAlpha(alpha);
        } else {
            toolbarBg.setAlpha(1f);
        }
    }

    /**
     * Same ratio as the background alpha, applied whether or not a banner exists; with a zero
     * threshold the previous alpha is kept.
     */
    private void updateMainTitleContainerAlpha() {
        if (translateThreshold != 0) {
            float alphaValue = (float) scrollY / translateThreshold;
            rlMainTitleContainer.setAlpha(alphaValue);
        }
    }

    private void updateMainTitleContainerVisibleState() {
        setMainTitleContainerVisible(scrollY > SCROLL_TOP_THRESHOLD);
    }

    /**
     * Without a banner the background is always shown; with a banner it shows only after scrolling
     * past 50.
     */
    private void updateToolbarBgVisibleState() {
        setToolbarBgVisible(!hasBanner || scrollY > SCROLL_TOP_THRESHOLD);
    }

    /**
     * The default title shows only on bannerless pages near the top, so it and the main title
     * container are not visible at the same time.
     */
    private void updateDefaultTitleVisibleState() {
        setDefaultTitleVisible(!hasBanner && scrollY <= SCROLL_TOP_THRESHOLD);
    }

    /**
     * Gray icons and the dark title color go with a white or unloaded background.
     */
    private void setDarkMode() {
        setTitleDark();
        setToolbarGrayIcon();
    }

    private void setLightMode() {
        setTitleLight();
        setToolbarWhiteIcon();
    }

    private void setToolbarGrayIcon() {
        ivBack.setImageResource(R.drawable.cy_xesmall_detail_bars_back_icon_gray);
        ivShare.setImageResource(R.drawable.cy_xesmall_detail_bars_share_icon_gray);
    }

    private void setToolbarWhiteIcon() {
        ivBack.setImageResource(R.drawable.cy_xesmall_detail_bars_bock_icon_normal);
        ivShare.setImageResource(R.drawable.cy_xesmall_detail_bars_share_icon_normal);
    }

    /**
     * Passes true to setLightStatusBar together with the dark text color; setTitleLight passes
     * false with white text.
     */
    private void setTitleDark() {
        if (activity == null) {
            return;
        }
        XesBarUtils.setLightStatusBar(activity, true);
        tvDefaultTitle.setTextColor(activity.getColor(R.color.COLOR_212831));
        tvCourseName.setTextColor(activity.getColor(R.color.COLOR_212831));
    }

    private void setTitleLight() {
        if (activity == null) {
            return;
        }
        XesBarUtils.setLightStatusBar(activity, false);
        tvDefaultTitle.setTextColor(activity.getColor(R.color.white));
        tvCourseName.setTextColor(activity.getColor(R.color.white));
    }

    private void setBackVisible(boolean visible) {
        ivBack.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setShareVisible(boolean visible) {
        ivShare.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * GONE rather than INVISIBLE, so hidden views take no layout space.
     */
    private void setMainTitleContainerVisible(boolean visible) {
        rlMainTitleContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setDefaultTitleVisible(boolean visible) {
        tvDefaultTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setToolbarBgVisible(boolean visible) {
        toolbarBg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
