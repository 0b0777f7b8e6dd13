/*
 * Hosts a ViewPager with one LivePlayBackListPager per ShowVideoCourseList entry, plus a
 * PagerGroupTabStrip that labels the tabs with each entry's title. The constructor stores the list
 * and screen density before calling initData, which styles the strip, builds the pages through
 * fillData and then selects the first-chapter tab after 500 ms. Each page change asks the page
 * whose title matches AppCacheData.mCurrentVideoCourseTab to scroll to its first section. The
 * download row opens the playback download screen with the course data and the first entry's
 * student-course and teacher data. Pages live in mLstPager and are reused whenever the adapter
 * re-creates their views.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.data.AppCacheData;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.widget.PagerGroupTabStrip;

import java.util.List;

public class LivePlayBackPager extends BasePager<VideoCourseEntity> {
    VideoCourseEntity mVideoCourseEntity;
    Logger logger = LoggerFactory.getLogger("liveonPageSelected");
    public List<VideoCourseEntity.ShowVideoCourseList> mLstShowVideo;
    private ViewPager mViewPager;
    private PagerGroupTabStrip mPsTab;
    private MyPagerAdapter myPagerAdapter;
    private String mVCourseId;
    private LinearLayout mLinearLayoutDownLoadCourse;
    private float screenDensity;

    public LivePlayBackPager(Context context, VideoCourseEntity videoCourseEntity, List<VideoCourseEntity.ShowVideoCourseList> mLstShowVideo) {
        super(context);
        this.mLstShowVideo = mLstShowVideo;
        mVideoCourseEntity = videoCourseEntity;
        // Density is read before initData runs, because the tab sizes below are scaled by it.
        screenDensity = XesScreenUtils.getScreenDensity();
        initData();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_video_live_playback, null);
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_live_live_playback);
        mPsTab = mView.findViewById(R.id.pstab_page_live_live_playback_indicator);
        mLinearLayoutDownLoadCourse = mView.findViewById(R.id.ll_live_live_playback_download);
        mPsTab.setIndicatorHeight(0);
        return mView;
    }

    @Override
    public void initData() {
        // These calls need mPsTab and mView, so initView must already have run.
        mPsTab.setTabGroupCount(1);
        mPsTab.setTabBackground(R.drawable.shape_course_live_chapter_unselect);
        mPsTab.setTabSelectBackgroundResId(R.drawable.shape_course_live_chapter_select);
        mPsTab.setTextSize(14);
        mPsTab.setIndicatorTextSize(14);
        mPsTab.setTextColorResource(R.color.COLOR_333333);
        mPsTab.setIndicatorColorResource(R.color.white);
        // Sizes are given in dp and turned into pixels, e.g. at density 3.0 the tab text height is
        // 25 × 3.0 = 75 px.
        mPsTab.setTabTextHeight((int) (25 * screenDensity));
        mPsTab.setTabSelectTextHeight((int) (25 * screenDensity));
        mPsTab.setTabTextMargin(((int) (10 * screenDensity)));

        fillData(mLstShowVideo, true);
        // Waits 500 ms before picking the starting tab. The chosen tab is the first chapter index
        // of the first entry's course, so the list needs at least one entry by then.
        mView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mViewPager.setCurrentItem(mLstShowVideo.get(0).vCourseEntity.getFirstChapterIndex());

            }
        }, 500);

    }

    /**
     * 填充数据
     */
    public void fillData(final List<VideoCourseEntity.ShowVideoCourseList> lstSubject, boolean isSort) {
        // A null or empty list does nothing, leaving the previous pages, adapter and click handler
        // as they were.
        if (lstSubject != null && lstSubject.size() > 0) {
            // All pages are rebuilt, one per entry, and page i lines up with entry i.
            // autoScroolToChapter and the adapter rely on that order.
            mLstPager.clear();
            LivePlayBackListPager page;
            for (int i = 0; i < lstSubject.size(); i++) {
                page = new LivePlayBackListPager(mContext, lstSubject.get(i), true);
                mLstPager.add(page);
            }

            // Each tab is a fixed 60 dp wide, and tab index maps one-to-one to pager position. Tab
            // count and titles come from the field mLstShowVideo, not from the lstSubject
            // argument.
            mPsTab.setGroupTabProvider(new PagerGroupTabStrip.GroupTabProvider() {

                @Override
                public int getTabWidth(int position, boolean isGroupTab) {
                    return (int) (screenDensity * 60);
                }

                @Override
                public int getTabIndex(int position) {
                    return position;
                }

                @Override
                public int getTabCount() {
                    return mLstShowVideo.size();
                }

                @Override
                public int getPagerPosition(int position) {
                    return position;
                }

                @Override
                public String getTabText(int position) {
                    return mLstShowVideo.get(position).title;
                }
            });
            // The first call creates the adapter and links strip and pager once. Later calls swap
            // the list and notify, which through getItemPosition forces every live page view to be
            // rebuilt.
            if (myPagerAdapter == null) {
                myPagerAdapter = new MyPagerAdapter(lstSubject);
                mViewPager.setAdapter(myPagerAdapter);
                mPsTab.setViewPager(mViewPager);
                mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Scrolls the page whose title matches
                        // AppCacheData.mCurrentVideoCourseTab, which need not be the selected page.
                        autoScroolToChapter();
                        logger.d("" + position);

                    }
                });
            } else {
                myPagerAdapter.setList(lstSubject);
                myPagerAdapter.notifyDataSetChanged();
            }
            // Re-registered on every non-empty fillData. The handler casts mContext to Activity,
            // so this pager must be created with an Activity context. It passes 0 as the third
            // argument.
            mLinearLayoutDownLoadCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                        OtherModuleEnter.intentToDownLoadLivePlayBackActivityRecord((Activity) mContext, mVideoCourseEntity.getvCourseName(),
                                mVideoCourseEntity.getvCourseID(),
                                0,
                                mLstShowVideo.get(0).vCourseEntity.getvStuCourseID(),
                                mLstShowVideo.get(0).vCourseEntity.getvCourseTeacherData());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }
    }

    /***
     * 刷新数据
     */
    public void notifyDataSet() {
        // myPagerAdapter exists only after fillData has seen a non-empty list, so this must not be
        // called before that.
        myPagerAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 自动滚动到指定章节
     */

    private void autoScroolToChapter() {
        // Every entry whose title equals the cached tab title gets scrolled. The loop does not
        // stop at the first match.
        if (mLstShowVideo == null) {
            return;
        }
        for (int i = 0; i < mLstShowVideo.size(); i++) {
            if (mLstShowVideo.get(i).title.equals(AppCacheData.mCurrentVideoCourseTab)) {
                ((LivePlayBackListPager) mLstPager.get(i)).scroolToSection();
            }
        }
    }

    /**
     * Page count follows mLstPager, while titles come from mLstSubject. Both must be the same
     * length.
     */
    class MyPagerAdapter extends PagerAdapter {
        List<VideoCourseEntity.ShowVideoCourseList> mLstSubject;
        private int mChildCount = 0;

        public MyPagerAdapter(List<VideoCourseEntity.ShowVideoCourseList> lstSubject) {
            mLstSubject = lstSubject;
        }

        public void setList(List<VideoCourseEntity.ShowVideoCourseList> lstSubject) {
            mLstSubject = lstSubject;
        }

        public CharSequence getPageTitle(int position) {
            return mLstSubject.get(position).title;
        }

        @Override
        public int getCount() {
            return mLstPager.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // Records how many pages exist so the next that many getItemPosition calls report
            // POSITION_NONE. For example, with 3 pages the next 3 calls return NONE and the
            // ViewPager destroys and re-instantiates those views, after which the default answer
            // applies.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        //说明该view是否是由instantiateItem返回的object创建的
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's root view is itself the key object returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //每次vp切换时，都需要实例化一次，初始化数据
            container.addView(mLstPager.get(position).getRootView());
            // initData runs after the view is attached, so the page's list is refreshed each time
            // the ViewPager creates it.
            mLstPager.get(position).initData();
            return mLstPager.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached. The LivePlayBackListPager stays in mLstPager and its root
            // view is added again on the next instantiateItem.
            container.removeView((View) object);
        }
    }

}
