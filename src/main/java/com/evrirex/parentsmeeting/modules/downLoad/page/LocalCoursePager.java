/*
 * Builds a swipeable course page that holds one LocalCourseListPager per course group and shows
 * each child pager's root view as a ViewPager page. fillData rebuilds the inherited mLstPager list
 * from the given groups. On the first call it also creates the adapter and wires the tab strip and
 * page listener; on later calls it swaps the list and forces the existing pages to be recreated.
 * The tab strip stays hidden with no indicator, so pages change by swiping or through
 * setCurrentItem. pagePosition follows the selected page and picks which child pager
 * setAllSelectVisiable and startAnimation act on.
 */
package com.evrirex.parentsmeeting.modules.downLoad.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoCourseEntity;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;
import com.evrirex.parentsmeeting.modules.downLoad.widget.courseviewpager.CourseViewPager;
import com.evrirex.parentsmeeting.widget.PagerGroupTabStrip;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频列表弹出页, 外边
 */
@SuppressLint("ResourceAsColor")
public class LocalCoursePager extends BasePager<LocalVideoCourseEntity> {

    /**
     * 科目标签
     */
    private PagerGroupTabStrip mPsTab;

    /**
     * 科目内容
     */
    private CourseViewPager mViewPager;
    /**
     * Created on the first non-empty fillData and reused afterwards, so later fills only refresh
     * it.
     */
    private MyPagerAdapter myPagerAdapter;
    /**
     * Holds the last child pager built by fillData, so it is non-null once a non-empty list has
     * been filled.
     */
    public LocalCourseListPager subjectPager;
    private boolean isQuality;
    /**
     * Index of the selected page, kept current by onPageSelected and used to look up the current
     * child pager in mLstPager.
     */
    private int pagePosition = 0;
    /**
     * Registered on the tab strip during the first fill; only page selection is acted on.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Other components learn the new index through the bus, and the same index is stored
            // for later lookups of the current child.
            EventBus.getDefault().post(new LocalCourseEvent.OnLocalCoursePageScrollEvent(position));
            setPagePosition(position);
        }
    };

    /**
     * Read once when the pager is created; tab sizes below are dp values multiplied by it, e.g. 25
     * dp at density 2.0 gives 50 px.
     */
    private float screenDensity = XesScreenUtils.getScreenDensity();
    public List<LocalVideoCourseEntity.ShowLocalVideoCourseList> mLstShowVideo;

    /**
     * Only stores the groups and the quality flag; views and child pagers are built later by
     * initView and initData.
     */
    public LocalCoursePager(Context context, List<LocalVideoCourseEntity.ShowLocalVideoCourseList> mLstShowVideo, boolean isQuality) {
        super(context);
        this.mLstShowVideo = mLstShowVideo;
        this.isQuality = isQuality;
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_course_record, null);
        mViewPager = (CourseViewPager) mView.findViewById(R.id.vp_page_course_video_list);
        mPsTab = (PagerGroupTabStrip) mView.findViewById(R.id.pstab_page_course_video_indicator);
        // The strip is still connected to the ViewPager in fillData, but it is never shown.
        mPsTab.setVisibility(View.GONE);
        mPsTab.setIndicatorHeight(0);

        return mView;
    }

    @Override
    public void initData() {

        mPsTab.setTabGroupCount(1);
        mPsTab.setTabBackground(R.drawable.shape_course_live_chapter_unselect);
        mPsTab.setTabSelectBackgroundResId(R.drawable.shape_course_live_chapter_select);
        mPsTab.setTextSize(14);
        mPsTab.setIndicatorTextSize(14);
        mPsTab.setTextColorResource(R.color.COLOR_333333);
        mPsTab.setIndicatorColorResource(R.color.white);
        mPsTab.setTabTextHeight((int) (25 * screenDensity));
        mPsTab.setTabSelectTextHeight((int) (25 * screenDensity));
        mPsTab.setTabTextMargin((int) (10 * screenDensity));

        // The content area's loading state is opened and closed around the synchronous fillData
        // call, so success is posted even when the list is empty and nothing is filled.
        DataLoadEntity loadEntity = new DataLoadEntity(R.id.rl_page_course_video_list_content, 3);

        BaseBll.postDataLoadEvent(loadEntity.beginLoading());

        fillData(mLstShowVideo, true);

        BaseBll.postDataLoadEvent(loadEntity.webDataSuccess());
    }

    /**
     * 数据
     *
     * @param mLstShowVideo
     * @param isInit
     */
    public void fillData(List<LocalVideoCourseEntity.ShowLocalVideoCourseList> mLstShowVideo, boolean isInit) {
        // A null or empty list leaves the current pages, list and adapter as they were.
        if (mLstShowVideo != null && mLstShowVideo.size() > 0) {

            this.mLstShowVideo = mLstShowVideo;

            // Every fill discards the previous child pagers and builds one new
            // LocalCourseListPager per group, in group order, so page i always matches group i.
            mLstPager.clear();
            for (int i = 0; i < mLstShowVideo.size(); i++) {
                subjectPager = new LocalCourseListPager(mContext, mLstShowVideo.get(i), true, mShareDataManager, isQuality);
                mLstPager.add(subjectPager);
            }

            // Tab and page indexes map one to one, and the count and titles read the field rather
            // than the argument, so they follow the latest stored list.
            mPsTab.setGroupTabProvider(new PagerGroupTabStrip.GroupTabProvider() {

                @Override
                public int getTabWidth(int tabIndex, boolean isIndicator) {
                    // Fixed tab width of 60 dp, e.g. 180 px at density 3.0.
                    return (int) (60 * screenDensity);
                }

                @Override
                public int getTabIndex(int pagerPosition) {
                    return pagerPosition;
                }

                @Override
                public int getTabCount() {
                    return LocalCoursePager.this.mLstShowVideo.size();
                }

                @Override
                public String getTabText(int tabIndex) {
                    return LocalCoursePager.this.mLstShowVideo.get(tabIndex).title;
                }

                @Override
                public int getPagerPosition(int tabIndex) {
                    return tabIndex;
                }

            });

            // First fill: attach the adapter, restore the saved page, then connect the strip and
            // listener. Later fills only swap the list and trigger the recreate logic in
            // notifyDataSetChanged.
            if (myPagerAdapter == null) {
                myPagerAdapter = new MyPagerAdapter(mLstShowVideo);
                mViewPager.setAdapter(myPagerAdapter);
                mViewPager.setCurrentItem(pagePosition);
                mPsTab.setViewPager(mViewPager);
                mPsTab.setOnPageChangeListener(onPageChangeListener);
            } else {
                myPagerAdapter.setList(mLstShowVideo);
                myPagerAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Re-runs initData with the stored list, which already notifies once the adapter exists, then
     * notifies again; the adapter only exists after a non-empty fill.
     */
    public void notifyDataSet() {
        initData();
        myPagerAdapter.notifyDataSetChanged();
    }

    /**
     * 科目内容的pager适配器
     */
    class MyPagerAdapter extends PagerAdapter {

        /**
         * Number of upcoming getItemPosition calls that should still answer POSITION_NONE.
         */
        private int mChildCount = 0;
        List<LocalVideoCourseEntity.ShowLocalVideoCourseList> mLstSubject;

        public MyPagerAdapter(List<LocalVideoCourseEntity.ShowLocalVideoCourseList> mLstSubject) {
            this.mLstSubject = mLstSubject;
        }

        /**
         * Only the title source changes here; the page count always comes from mLstPager.
         */
        public void setList(List<LocalVideoCourseEntity.ShowLocalVideoCourseList> mLstSubject) {
            this.mLstSubject = mLstSubject;

        }

        /**
         * Each time a page is created, the child's root view is added and the child's initData is
         * re-run, so recreated pages reload their data.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mLstPager.get(position).getRootView());
            mLstPager.get(position).initData();
            return mLstPager.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mLstPager.size();
        }

        /**
         * A page is identified by the child's root view itself, the same object instantiateItem
         * returns.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mLstSubject.get(position).title;
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据刷新后让已有页面重新创建
            if (mChildCount > 0) {
                // Example: with three pages and three attached child views, mChildCount starts at
                // 3, so the first three queries return POSITION_NONE and those pages are destroyed
                // and re-instantiated; later queries fall back to the default answer.
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // Taking the larger of the page count and the attached child views covers a list that
            // shrank as well as one that grew.
            mChildCount = Math.max(getCount(), mViewPager.getChildCount());
            super.notifyDataSetChanged();
        }

    }


    /**
     * Child pagers are torn down after this pager's own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (BasePager pager : mLstPager) {
            pager.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setPagePosition(int position) {
        pagePosition = position;
    }

    /**
     * Swiping and tab clicks are switched together, so neither can change the page while disabled.
     */
    @SuppressLint("NewApi")
    public void setPagerStates(boolean isScroller) {
        mViewPager.isScrollEnabled = isScroller;
        mPsTab.setIsItemClickEnable(isScroller);
    }

    /**
     * Sets the flag only on the currently selected child pager, and does nothing until a list has
     * been filled.
     */
    public void setAllSelectVisiable(boolean isEdit) {
        if (subjectPager != null) {
            ((LocalCourseListPager) mLstPager.get(pagePosition)).isAllSelectVisiable = isEdit;
        }
    }

    /**
     * Starts the selected child's spread animation when it has one; pagePosition must index an
     * existing child.
     */
    public void startAnimation() {
        if (((LocalCourseListPager) mLstPager.get(pagePosition)).localSpreadView != null) {
            ((LocalCourseListPager) mLstPager.get(pagePosition)).localSpreadView.start();
        }
    }

}
