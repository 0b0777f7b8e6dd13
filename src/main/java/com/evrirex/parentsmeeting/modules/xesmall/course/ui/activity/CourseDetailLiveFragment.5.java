package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.base.XrsBaseFragment;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.AppAloneVideoActivity;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.adapter.BasePagerAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailBannerImagePager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailBannerVideo3Pager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailBlurWebViewPager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.IBasePagerLifeCycle;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailAuditionEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailBannerEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.widget.EnterToolsIndicatorView;
import com.evrirex.parentsmeeting.modules.xesmall.widget.ScrollViewPager;
import java.util.ArrayList;
import java.util.List;

public class CourseDetailLiveFragment extends XrsBaseFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger("CourseDetailLiveFragmen");

    private final Logger logger = LoggerFactory.getLogger("CourseDetailLiveFragment");

    /*** 课程banner以及指示器  ***/
    private FrameLayout vBannerMain;
    private ScrollViewPager bvpViewPager;
    private EnterToolsIndicatorView ivBannerIndicator;
    private TextView tvBannerIndicator;
    private Activity mActivity;
    private String mCourseName;
    private List<BasePager> bannerBasePagers;
    private int curBannerPagerPos = -1;

    /*** 课程详情信息 ***/
    private LinearLayout llSummaryMain;
    private ImageButton imgbtnAudition;
    private LinearLayout llCourseGeneral;
    private LinearLayout llOutline;
    private LinearLayout llCourseDescriptionAudition;
    private XesWebView wvCourseDescription;
    private XesWebView webViewOutLine;

    private ViewStub stubProcessMain;
    private RelativeLayout vProcessMain;
    private TextView tvProcessAction;
    private XesWebView wvProcessContent;

    /**
     * 直播试听
     */
    private View vAuditionMain;

    private ViewStub stubCourseGeneral;
    private ViewStub stubOutline;

    /**
     * 视频banner  老师介绍视频 图片banner
     */
    private int firstBannerVideoPos = -1;
    private int firstBannerImagePos = -1;

    /**
     * 课程详情详细实体
     */
    private CourseDetailEntity mCourseDetailEntity;

    private void setCourseBanner() {
        ivBannerIndicator.setVisibility(View.GONE);
        tvBannerIndicator.setVisibility(View.GONE);

        // createVideo reads mCourseName, so it must be assigned before any video pager is created.
        mCourseName = mCourseDetailEntity.getCourseName();
        final List<CourseDetailBannerEntity> courseDetailBannerEntities = mCourseDetailEntity.getCourseDetailBannerEntities();
        if (courseDetailBannerEntities == null || courseDetailBannerEntities.isEmpty()) {
            vBannerMain.setVisibility(View.GONE);
            return;
        }
        vBannerMain.setVisibility(View.VISIBLE);
        bannerBasePagers = new ArrayList<>();
        BasePager basePager;
        int listSize = courseDetailBannerEntities.size();
        List<CourseDetailBannerEntity> videoList = new ArrayList<>();
        List<CourseDetailBannerEntity> imageList = new ArrayList<>();
        for (int i = 0; i < listSize; i++) {
            CourseDetailBannerEntity courseDetailBannerEntity = courseDetailBannerEntities.get(i);
            //设置一些后加的参数
            courseDetailBannerEntity.setGroupId(String.valueOf(getGrouponId()));
            courseDetailBannerEntity.setCourseId(mCourseDetailEntity.getCourseID());
            courseDetailBannerEntity.setGroupon(getIsGroupon());
            courseDetailBannerEntity.setCourseType(getBizType());
            courseDetailBannerEntity.setIsLive(getIsLive());
            courseDetailBannerEntity.setBackgroundUrl(mCourseDetailEntity.getBackgroundUrl());
            courseDetailBannerEntity.setCategory(mCourseDetailEntity.getCourseType() + "");
            if (courseDetailBannerEntity.isVideo()) {
                videoList.add(courseDetailBannerEntity);
            } else {
                imageList.add(courseDetailBannerEntity);
            }
        }
        // With exactly one entry, exactly one of videoList and imageList holds it. So basePager is
        // always replaced by a real pager before being added, and the null placeholder never
        // reaches the list.
        if (listSize == 1) {
            //只有一条
            if (videoList.size() > 0) {
                // The -1 sentinel means "not yet set". Once set, a later call keeps the earlier
                // value.
                if (firstBannerVideoPos < 0) {
                    firstBannerVideoPos = 0;
                }
                createVideo(videoList.get(0));
                basePager = video3Pager;
            } else {
                basePager = null;
            }
            if (imageList.size() > 0) {
                if (firstBannerImagePos < 0) {
                    firstBannerImagePos = 0;
                }
                basePager = new CourseDetailBannerImagePager(mActivity, imageList.get(0), vBannerMain);
            }
            bannerBasePagers.add(basePager);
        } else {
            if (videoList.size() > 0) {
                if (imageList.size() > 0) {
                    //有两种banner
                    CourseDetailBannerEntity videoBannerEntity = videoList.get(0);
                    if (firstBannerVideoPos < 0) {
                        firstBannerVideoPos = 0;
                    }
                    createVideo(videoBannerEntity);
                    bannerBasePagers.add(video3Pager);
                    int imageSize = imageList.size();
                    for (int i = 0; i < imageSize; i++) {
                        CourseDetailBannerEntity imageBannerEntity = imageList.get(i);
                        if (firstBannerImagePos < 0) {
                            firstBannerImagePos = i;
                        }
                        basePager = new CourseDetailBannerImagePager(mActivity, imageBannerEntity, vBannerMain);
                        bannerBasePagers.add(basePager);
                    }
                } else {
                    // Each createVideo call replaces video3Pager, so after this loop the field
                    // refers only to the last video pager. Every pager is still in
                    // bannerBasePagers.
                    int videoSize = videoList.size();
                    for (int i = 0; i < videoSize; i++) {
                        CourseDetailBannerEntity videoBannerEntity = videoList.get(i);
                        if (firstBannerVideoPos < 0) {
                            firstBannerVideoPos = 0;
                        }
                        createVideo(videoBannerEntity);
                        bannerBasePagers.add(video3Pager);
                    }
                }
            } else {
                int imageSize = imageList.size();
                for (int i = 0; i < imageSize; i++) {
                    CourseDetailBannerEntity imageBannerEntity = imageList.get(i);
                    if (firstBannerImagePos < 0) {
                        firstBannerImagePos = i;
                    }
                    basePager = new CourseDetailBannerImagePager(mActivity, imageBannerEntity, vBannerMain);
                    bannerBasePagers.add(basePager);
                }
            }
        }

        final int realBannerSize = bannerBasePagers.size();
        ivBannerIndicator.setIndicatorCount(realBannerSize);
        bvpViewPager.setAdapter(new BasePagerAdapter(bannerBasePagers));
        // Sets the limit to the page count so that every banner page stays attached while swiping.
        // Video pages are then not destroyed and rebuilt when they scroll out of view.
        bvpViewPager.setOffscreenPageLimit(realBannerSize);
        bvpViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(final int position) {
                curBannerPagerPos = position;
                ivBannerIndicator.setCurrentIndicator(curBannerPagerPos);
                tvBannerIndicator.setVisibility(View.VISIBLE);
                // The addition runs before the string concatenation because it comes first.
                // Position 0 of 3 shows "1/3", not "01/3".
                tvBannerIndicator.setText(curBannerPagerPos + 1 + "/" + realBannerSize);

                //神策埋点，预热视频播放起始位置
                if (courseDetailBannerEntities.size() > position && position >= 0) {
                    CourseDetailBannerEntity bannerEntity = courseDetailBannerEntities.get(position);
                    buryShowGrouponVideoBanner(bannerEntity);
                }

                handleBannerLifecycle(position, position - 1, 1);
                buryShowImageBanner(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // onPageSelected is not called for the initial page, so position 0 and its indicator text
        // are set here by hand. A single banner hides the "1/1" text.
        curBannerPagerPos = 0;
        if (realBannerSize > 1) {
            tvBannerIndicator.setVisibility(View.VISIBLE);
            tvBannerIndicator.setText(curBannerPagerPos + 1 + "/" + realBannerSize);
        } else {
            // 只有一图时，不现实指示器（当前位置）
            tvBannerIndicator.setVisibility(View.GONE);
        }

        //神策埋点，展示课程详情页banner图(第一张轮播图数据)
        buryShowBanner();

        //神策埋点，展示课程详情页 预热视频（第一张轮播图数据)
        buryShowGrouponVideoBanner(courseDetailBannerEntities.get(0));

        //神策埋点，课程详情页，展示课程详情页banner图(非第一张轮播图数据)
        buryShowImageBanner(0);

    }

    CourseDetailBannerVideo3Pager video3Pager;

    private void createVideo(CourseDetailBannerEntity videoBannerEntity) {
        video3Pager = new CourseDetailBannerVideo3Pager(mActivity, videoBannerEntity, processInterface, mCourseName);
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(mCourseDetailEntity.getCourseName());
        // An empty share URL falls back to AppConfig.HOST_TOUCH, so the share entity always
        // carries a URL.
        if (TextUtils.isEmpty(mCourseDetailEntity.getShareUrl())) {
            shareEntity.setUrl(AppConfig.HOST_TOUCH);
        } else {
            shareEntity.setUrl(mCourseDetailEntity.getShareUrl());
        }
        shareEntity.setDescription(AppSDkInfo.getSogLen());
        shareEntity.setTip("课程分享");
        shareEntity.setShareType(1);
        shareEntity.setAgentKey("courseDetailVideo");
        shareEntity.setBusinessId(4);
        video3Pager.setShareEntity(shareEntity);
    }

    /**
     * Dispatches a pager state to banner pages. State 3 goes to every page that implements
     * IBasePagerLifeCycle and nothing else happens. For any other state, the page at nextPosition
     * gets that state and the page at lastPosition gets it too, except that state 1 becomes 2
     * there. Indexes outside the pager list are skipped. For example, selecting page 2 sends 1 to
     * page 2 and 2 to page 1, while selecting page 0 reaches only page 0 because -1 is ignored.
     */
    private void handleBannerLifecycle(int nextPosition, int
            lastPosition, final int pageScrollState) {
        LOGGER.d("CourseDetailBannerVideo current:" + nextPosition);
        if (bannerBasePagers != null) {
            // 状态 3 分发给所有页面
            if (pageScrollState == 3) {
                for (BasePager pager : bannerBasePagers) {
                    if (pager instanceof IBasePagerLifeCycle) {
                        ((IBasePagerLifeCycle) pager).dispatchPagerState(pageScrollState);
                    }
                }
                return;
            }

            int count = bannerBasePagers.size();
            if (nextPosition >= 0 && nextPosition < count) {
                BasePager pager = bannerBasePagers.get(nextPosition);
                if (pager instanceof IBasePagerLifeCycle) {
                    ((IBasePagerLifeCycle) pager).dispatchPagerState(pageScrollState);
                }
            }

            if (lastPosition >= 0 && lastPosition < count) {
                BasePager pager = bannerBasePagers.get(lastPosition);
                if (pager instanceof IBasePagerLifeCycle) {
                    // 选中新页面时，上一页收到状态 2
                    int state = pageScrollState;
                    if (pageScrollState == 1) {
                        state = 2;
                    }
                    ((IBasePagerLifeCycle) pager).dispatchPagerState(state);
                }
            }
        }
    }

    private void setProcessInfo() {
        setProcessMain();
    }

    private void setProcessMain() {
        if (mCourseDetailEntity.getProcessInfoEntities() == null || mCourseDetailEntity.getProcessInfoEntities().isEmpty()) {
            if (vProcessMain != null) {
                vProcessMain.setVisibility(View.GONE);
            }
            return;
        }
        // The ViewStub is inflated only the first time process info exists. A stub without a
        // parent has already been inflated and removed from the tree, so inflating it again would
        // throw. In that case nothing is shown.
        if (vProcessMain == null && stubProcessMain != null) {
            if (stubProcessMain.getParent() == null) {
                return;
            }
            vProcessMain = (RelativeLayout) stubProcessMain.inflate();

            FrameLayout flContainer = (FrameLayout) vProcessMain.findViewById(R.id.fl_xesmall_detail_courseinfo_process_content_holder);
            wvProcessContent = getWebView();

            addWebViewToParent(flContainer, wvProcessContent);
            tvProcessAction = (TextView) vProcessMain.findViewById(R.id.tv_xesmall_detail_courseinfo_process_action);
        }

        // A new listener replaces the old one on every call. It always reads the current entity,
        // not the one present at binding time.
        tvProcessAction.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The list is checked again at click time because the entity may have been
                // replaced or emptied since binding. Only the first process entry is used.
                if (mCourseDetailEntity.getProcessInfoEntities() != null && mCourseDetailEntity.getProcessInfoEntities().size() > 0) {
                    CourseDetailEntity.ProcessInfoEntity processInfoEntity = mCourseDetailEntity.getProcessInfoEntities().get(0);
                    CourseDetailBlurWebViewPager courseDetailBlurWebViewPager = new CourseDetailBlurWebViewPager(mActivity, processInfoEntity.getUrl());
                    courseDetailBlurWebViewPager.setCourseTitle("预售规则");
                    courseDetailBlurWebViewPager.show(v);
                    mLstPager.add(courseDetailBlurWebViewPager);
                    //神策埋点，点击课程详情页，直播课程，查看预售规则
                    buryShowGrouponProcess();
                }

                UmsAgentManager.umsAgentCustomerBusiness(mActivity, getResources().getString(R.string.xesmall_1003025), mCourseDetailEntity.getCourseID());
                // Runs on every click, whether or not the rules page was opened.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (vProcessMain != null && wvProcessContent != null) {
            vProcessMain.setVisibility(View.VISIBLE);
            // The entry's content is what gets loaded, not its URL. The URL is used only by the
            // full-page view opened on click.
            CourseDetailEntity.ProcessInfoEntity processInfoEntity = mCourseDetailEntity.getProcessInfoEntities().get(0);
            initWebView(wvProcessContent);
            wvProcessContent.loadUrl(processInfoEntity.getContent());

            //神策埋点，点击课程详情页，直播课程，跳转到查看预售规则页
            //此处为展现事件
            BuryUtil.show(R.string.course_show_10_03_030, mCourseDetailEntity.getCourseID(), getPromotionId(), getBizType());
        }


    }

    /**
     * 视频无封面时提供默认封面
     */
    public static class CourseDetailChromeClient extends XesWebChromeClient {

        @Nullable
        @Override
        public Bitmap getDefaultVideoPoster() {
            // When the base class gives no poster, a bundled play icon is decoded instead, so
            // videos without a cover still show an image.
            if (super.getDefaultVideoPoster() == null) {
                return BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.ic_video_play);
            }
            return super.getDefaultVideoPoster();
        }
    }

    /**
     * 禁止所有WebView相关的异常显示
     */
    public static class CourseDetailWebViewClient extends XesWebViewClient {
        /**
         * The empty body suppresses any error display that would otherwise be produced through
         * this callback.
         */
        @Override
        public void onReceivedError(
                WebView view, int errorCode, String description, String failingUrl) {
        }

        /**
         * Returning true tells the WebView not to follow link navigations itself, so tapped links
         * never leave the loaded content.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public boolean onRenderProcessGone(WebView view, WebViewClient.RenderProcessGoneDetail detail) {
            return super.onRenderProcessGone(view, detail);
        }
    }

    private void setAudition() {
        if (mCourseDetailEntity.hasAudition()) {
            List<CourseDetailAuditionEntity> courseAuditionEntities = mCourseDetailEntity.getCourseAuditionEntities();
            // hasAudition() alone is not enough. An empty or null list still hides the audition
            // area.
            if (courseAuditionEntities == null || courseAuditionEntities.size() == 0) {
                vAuditionMain.setVisibility(View.GONE);
                return;
            }
            initAuditionImg(courseAuditionEntities);
            vAuditionMain.setVisibility(View.VISIBLE);

            //神策埋点，进入课程详情后是否展示试听
            buryShowAuditionVideo();
        } else {
            vAuditionMain.setVisibility(View.GONE);
        }
    }

    private boolean isAuditionImgLoaded = false;

    /**
     * Only the first audition entry is loaded. A null entry leaves isAuditionImgLoaded unchanged.
     * The flag is set asynchronously and reflects only the most recent load result.
     */
    private void initAuditionImg(List<CourseDetailAuditionEntity> entityList) {
        CourseDetailAuditionEntity entity = entityList.get(0);
        if (entity == null) {
            return;
        }

        String path = entity.getImgUrl();
        ImageLoader.with(getContext()).load(path).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(@Nullable Drawable elastic) {
                isAuditionImgLoaded = true;
            }

            @Override
            public void onFail() {
                isAuditionImgLoaded = false;
            }
        });
    }

    private void setSummary() {
        if (!mCourseDetailEntity.hasSummary()) {
            llSummaryMain.setVisibility(View.GONE);
            return;
        }
        llSummaryMain.setVisibility(View.VISIBLE);
        //神策埋点，进入课程详情后是否展示卖点
        buryShowSummary();
        // 设置课程试听
        if (!TextUtils.isEmpty(mCourseDetailEntity.getAuditionUrl())) {
            llCourseDescriptionAudition.setVisibility(View.VISIBLE);

            //神策埋点，进入课程详情后是否展示课程试听
            buryShowAudition();

            imgbtnAudition.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The URL is checked again on click because the entity can change after the
                    // listener is set. An empty URL shows a toast instead of opening the player.
                    if (TextUtils.isEmpty(mCourseDetailEntity.getAuditionUrl())) {
                        XesToastUtils.showToast(mContext, "老师还未录制试听课程哦！");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    UmsAgentManager.umsAgentCustomerBusiness(
                            mContext,
                            getResources().getString(R.string.xesmall_1003009),
                            mCourseDetailEntity.getCourseID());

                    AppAloneVideoActivity.openPlayerFromCourseDetail(mContext, mCourseDetailEntity.getAuditionUrl(), true, "免费试听", "", mCourseDetailEntity.getCourseID());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            llCourseDescriptionAudition.setVisibility(View.GONE);
        }
        // These sections are refreshed only when a summary exists. Without one they keep whatever
        // visibility they had before.
        setCourseGeneral();
        setOutline();
        //国际化课程大纲
        setForeignVideoInfo();
    }

    private void setCourseGeneral() {
        String courseWebDetailUrl = mCourseDetailEntity.getCourseWebDetailUrl();
        if (TextUtils.isEmpty(courseWebDetailUrl)) {
            if (llCourseGeneral != null) {
                llCourseGeneral.setVisibility(View.GONE);
            }
            return;
        }

        //只有在有网页的情况下， 作为一个主内容区域才进行惰性加载
        if (llCourseGeneral == null && stubCourseGeneral != null) {
            // A stub without a parent was already inflated elsewhere. The method returns without
            // showing the section.
            if (stubCourseGeneral.getParent() == null) {
                return;
            }
            llCourseGeneral = (LinearLayout) stubCourseGeneral.inflate();
            FrameLayout flContainer = llCourseGeneral.findViewById(R.id.fl_xesmall_detail_description_holder);
            wvCourseDescription = getWebView();
            addWebViewToParent(flContainer, wvCourseDescription);
        }

        if (llCourseGeneral != null && wvCourseDescription != null) {
            llCourseGeneral.setVisibility(View.VISIBLE);
            // Anything starting with "http", including "https", is loaded as a page. Any other
            // value is treated as an inline HTML fragment.
            if (courseWebDetailUrl.startsWith("http")) {
                wvCourseDescription.loadUrl(courseWebDetailUrl);
            } else {
                // Inserts a style right after the first "img" when no "style" appears anywhere.
                // For example, <img src="a.png"> becomes <img style=" width:100%; object-fit:
                // cover" src="a.png">. Only the first image is changed.
                if (courseWebDetailUrl != null && courseWebDetailUrl.contains("img") && !courseWebDetailUrl.contains("style")) {
                    try {
                        courseWebDetailUrl = courseWebDetailUrl.substring(0,
                                courseWebDetailUrl.indexOf("img") + 3) +
                                " style=\" width:100%; " +
                                "object-fit: cover\" " + courseWebDetailUrl.substring(courseWebDetailUrl.indexOf("img") + 3);
                    } catch (Exception e) {
                        logger.e("", e);
                    }
                }

                wvCourseDescription.loadDataWithBaseURL("", courseWebDetailUrl, "text/html", "UTF-8", "");
            }
        }
    }

    private void setOutline() {
        String courseTimeTableUrl = mCourseDetailEntity.getCourseTimeTableUrl();
        if (TextUtils.isEmpty(courseTimeTableUrl)) {
            if (llOutline != null) {
                llOutline.setVisibility(View.GONE);
            }
            return;
        }

        // Inflated lazily like the general section, but the WebView is added directly to the
        // inflated layout rather than to an inner holder.
        if (llOutline == null && stubOutline != null) {
            if (stubOutline.getParent() == null) {
                return;
            }
            llOutline = (LinearLayout) stubOutline.inflate();
            webViewOutLine = getWebView();
            addWebViewToParent(llOutline, webViewOutLine);
        }

        if (llOutline != null && webViewOutLine != null) {
            llOutline.setVisibility(View.VISIBLE);

            initWebView(webViewOutLine);
            webViewOutLine.loadUrl(courseTimeTableUrl);
        }
    }

    private void initWebView(XesWebView xesWebView) {
        // A null view is ignored. Both clients are set before any URL is loaded by the callers.
        if (xesWebView != null) {
            xesWebView.setWebViewClient(new CourseDetailWebViewClient());
            xesWebView.setWebChromeClient(new CourseDetailChromeClient());

            WebSettings webSetting = xesWebView.getSettings();
            webSetting.setSupportZoom(false);
            webSetting.setJavaScriptEnabled(true);

            // JavaScript is enabled on these views. Removing these interface names, which some
            // system WebView builds register by default, keeps page scripts from reaching them.
            xesWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            xesWebView.removeJavascriptInterface("accessibility");
            xesWebView.removeJavascriptInterface("accessibilityTraversal");
        }
    }
}
