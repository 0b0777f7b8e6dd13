/*
 * Hosts a tabbed ViewPager of downloaded courses, one page per ShowVideoCourseList entry. fillData
 * builds a DownLoadCourseListPager for each entry into the inherited mLstPager. It also gives the
 * tab strip a provider that maps tabs one-to-one onto pages and reads titles from mLstShowVideo.
 * The adapter is created once; later fills only swap its list and force every page to be rebuilt.
 * initData styles the tab strip and wraps the fill in loading and success data-load events, and
 * page selections are broadcast on EventBus.
 */
package com.evrirex.parentsmeeting.modules.downLoad.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;
import com.evrirex.parentsmeeting.widget.PagerGroupTabStrip;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownLoadCoursePager extends BasePager<VideoCourseEntity> {

    /**
     * Current course groups, replaced by fillData whenever it receives a non-empty list; the tab
     * provider reads it at call time, so tab count and titles follow the latest assignment.
     */
    public List<VideoCourseEntity.ShowVideoCourseList> mLstShowVideo;

    private ViewPager mViewPager;
    private PagerGroupTabStrip mPsTab;
    private MyPagerAdapter myPagerAdapter;
    /**
     * Cached display density used to turn dp sizes into pixels, e.g. at density 3.0 the 25dp tab
     * height becomes 75px.
     */
    private float screenDensity;

    public DownLoadCoursePager(Context context, List<VideoCourseEntity.ShowVideoCourseList> lstShowVideo) {
        super(context);
        this.mLstShowVideo = lstShowVideo;
        screenDensity = XesScreenUtils.getScreenDensity();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_course_record, null);
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_page_course_video_list);
        mPsTab = (PagerGroupTabStrip) mView.findViewById(R.id.pstab_page_course_video_indicator);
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
        // The cast truncates: at density 1.5, 25dp gives 37.5 and becomes 37px.
        mPsTab.setTabTextHeight((int) (25 * screenDensity));
        mPsTab.setTabSelectTextHeight((int) (25 * screenDensity));
        mPsTab.setTabTextMargin((int) (10 * screenDensity));

        // Loading is announced before the fill and success after it; fillData runs synchronously,
        // so the two events bracket the whole rebuild.
        DataLoadEntity loadEntity = new DataLoadEntity(R.id.rl_page_course_video_list_content, 3);
        BaseBll.postDataLoadEvent(loadEntity.beginLoading());
        fillData(mLstShowVideo, true);
        BaseBll.postDataLoadEvent(loadEntity.webDataSuccess());
    }

    public void fillData(List<VideoCourseEntity.ShowVideoCourseList> lstShowVideo, final boolean isOk) {
        // A null or empty list leaves pages, tabs and adapter exactly as they were.
        if (lstShowVideo != null && lstShowVideo.size() > 0) {
            mLstShowVideo = lstShowVideo;
            // Old sub-pagers are dropped before rebuilding so mLstPager ends up the same length as
            // lstShowVideo, which the adapter uses for getCount and the tab provider for
            // getTabCount.
            mLstPager.clear();
            for (int i = 0; i < lstShowVideo.size(); i++) {
                // Each page gets its entry's chapters; initData binds them again when the adapter
                // instantiates the page.
                VideoCourseEntity pageEntity = new VideoCourseEntity();
                pageEntity.setLstVideoChapter(lstShowVideo.get(i).lstVideoChapter);
                DownLoadCourseListPager pager1 = new DownLoadCourseListPager(mContext, pageEntity, true, false);
                mLstPager.add(pager1);
            }
            mPsTab.setGroupTabProvider(new PagerGroupTabStrip.GroupTabProvider() {
                @Override
                public int getTabCount() {
                    return mLstShowVideo.size();
                }

                @Override
                public int getPagerPosition(int tabPosition) {
                    return tabPosition;
                }

                @Override
                public int getTabWidth(int tabPosition, boolean hasMaxPager) {
                    return (int) (60 * screenDensity);
                }

                @Override
                public int getTabIndex(int posotion) {
                    return posotion;
                }

                @Override
                public String getTabText(int tabPosition) {
                    return mLstShowVideo.get(tabPosition).title;
                }
            });
            // The adapter and page-change listener are installed only on the first non-empty fill;
            // later fills reuse them, swap the list and force a rebuild.
            if (myPagerAdapter == null) {
                myPagerAdapter = new MyPagerAdapter(lstShowVideo);
                mViewPager.setAdapter(myPagerAdapter);
                mPsTab.setViewPager(mViewPager);
                mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Only settled selections are broadcast, carrying the page index, which
                        // equals the tab index here.
                        EventBus.getDefault().post(
                                new LocalCourseEvent.OnDownloadCoursePageScrollEvent(position));
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
            } else {
                myPagerAdapter.setList(lstShowVideo);
                myPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reruns initData, which restyles the tabs, reposts the load events and refills from
     * mLstShowVideo, then notifies the adapter once more.
     */
    public void notifyDataSet() {
        initData();
        if (myPagerAdapter != null) {
            myPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class MyPagerAdapter extends PagerAdapter {

        /**
         * Used only for page titles; page count comes from mLstPager, so the two must stay the
         * same length.
         */
        List<VideoCourseEntity.ShowVideoCourseList> mLstSubject;
        /**
         * Number of upcoming getItemPosition calls that should still report POSITION_NONE.
         */
        private int mChildCount = 0;

        public MyPagerAdapter(List<VideoCourseEntity.ShowVideoCourseList> lstSubject) {
            this.mLstSubject = lstSubject;
        }

        public void setList(List<VideoCourseEntity.ShowVideoCourseList> lstSubject) {
            this.mLstSubject = lstSubject;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mLstSubject.get(position).title;
        }

        @Override
        public int getCount() {
            return mLstPager.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // Takes the larger of page count and attached views so every existing child is told to
            // go: e.g. 4 pages and 3 attached views give 4 forced rebuilds.
            mChildCount = Math.max(getCount(), mViewPager.getChildCount());
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // While the counter lasts, each page is reported gone so ViewPager destroys and
            // reinstantiates it with fresh data; afterwards the base class default (unchanged)
            // applies.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The sub-pager's root view is both the added child and the key object, which is why
            // isViewFromObject compares by identity and destroyItem removes the key directly.
            container.addView(((DownLoadCourseListPager) mLstPager.get(position)).getRootView());
            ((DownLoadCourseListPager) mLstPager.get(position)).initData();
            return ((DownLoadCourseListPager) mLstPager.get(position)).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
