/*
 * Shows one tab and one DownLoadLivePlayBackListPager page for each entry of a course list. The
 * pages live in the inherited mLstPager. initView has to run before fillData, because fillData
 * uses mViewPager and mPsTab. fillData rebuilds the page list, then either creates the adapter and
 * tab strip wiring once or swaps the adapter's list and notifies it. The adapter takes its count
 * from mLstPager and its titles from its own list, and a countdown in getItemPosition makes the
 * ViewPager rebuild its pages after each refresh.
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
import com.evrirex.parentsmeeting.modules.downLoad.widget.DownPagerSlidingTabStrip;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明:
 * 下载中心离线包
 *
 */
public class DownLoadLivePlayBackPager extends BasePager<VideoCourseEntity> {
    /**
     * Replaced by fillData only when the new list is non-empty; initData always refills from this
     * field.
     */
    public List<VideoCourseEntity.ShowVideoCourseList> mLstShowVideo;
    private ViewPager mViewPager;
    private DownPagerSlidingTabStrip mPsTab;
    private float screenDensity = XesScreenUtils.getScreenDensity();
    private MyPagerAdapter myPagerAdapter;

    public DownLoadLivePlayBackPager(Context context, List<VideoCourseEntity.ShowVideoCourseList> showVideoCourseLists) {
        super(context);
        this.mLstShowVideo = showVideoCourseLists;
    }


    /**
     * 返回页面填充布局
     */
    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_download_liveplayback, null);
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_page_download_liveplayback_list);
        mPsTab = (DownPagerSlidingTabStrip) mView.findViewById(R.id.pstab_page_download_liveplayback_indicator);
        // Converts 12 density-independent units to pixels, e.g. density 3 gives an indicator 36 px
        // wide.
        mPsTab.setIndicatorWidth((int) (XesScreenUtils.getScreenDensity() * 12));
        mPsTab.setIndicatorTop(4);
        mPsTab.setTextSize(14);
        mPsTab.setIndicatorTextSize(14);
        return mView;
    }

    /**
     * 更新数据填充
     */
    @Override
    public void initData() {
        // The loading and success events wrap a synchronous fill, so the loading state for this
        // content container ends as soon as the pages are built.
        DataLoadEntity dataInfo = new DataLoadEntity(R.id.rl_page_download_liveplayback_list_content, 3);
        BaseBll.postDataLoadEvent(dataInfo.beginLoading());
        fillData(mLstShowVideo, true);
        BaseBll.postDataLoadEvent(dataInfo.webDataSuccess());

    }

    public void fillData(List<VideoCourseEntity.ShowVideoCourseList> lstShowVideo, boolean addState) {

        // Null or empty input leaves the current pages, adapter and stored list untouched.
        if (lstShowVideo != null && lstShowVideo.size() > 0) {
            this.mLstShowVideo = lstShowVideo;
            // Clearing first keeps the page count equal to the list size instead of appending to
            // the old pages.
            mLstPager.clear();

            for (int i = 0; i < lstShowVideo.size(); i++) {
                DownLoadLivePlayBackListPager pager = new DownLoadLivePlayBackListPager(mContext, lstShowVideo.get(i), true);
                mLstPager.add(pager);
            }

            // Adapter, tab strip binding and listener are set up only on the first non-empty fill,
            // so repeated fills never stack listeners.
            if (null == myPagerAdapter) {
                myPagerAdapter = new MyPagerAdapter(lstShowVideo);
                mViewPager.setAdapter(myPagerAdapter);
                mPsTab.setViewPager(mViewPager);
                mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Only page selection is forwarded, as the selected tab index.
                        EventBus.getDefault().post(new LocalCourseEvent.OnDownloadCoursePageScrollEvent(position));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                // The adapter's list must be swapped along with mLstPager, because getCount reads
                // mLstPager but getPageTitle indexes this list.
                myPagerAdapter.setList(lstShowVideo);
                myPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    public void notifyDataSet() {
        // When an adapter already exists, initData's fillData has notified it once, so this second
        // notify restarts the rebuild countdown.
        initData();
        if (myPagerAdapter != null) {
            myPagerAdapter.notifyDataSetChanged();
        }
    }

    class MyPagerAdapter extends PagerAdapter {
        List<VideoCourseEntity.ShowVideoCourseList> mLstSubject;
        /**
         * Counts how many getItemPosition calls still answer POSITION_NONE.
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
            // Wraps the entry title, e.g. title "3" gives "第3讲".
            return "第" + mLstSubject.get(position).title + "讲";
        }

        @Override
        public int getCount() {
            return mLstPager.size();
        }

        /**
         * Sets the getItemPosition counter to the larger of the current page count and the live
         * pager child count before ViewPager starts asking.
         */
        public void notifyDataSetChanged() {
            // Example: 3 pages and 5 attached children give 5, so every attached child answers
            // POSITION_NONE and is rebuilt through instantiateItem.
            mChildCount = Math.max(getCount(), mViewPager.getChildCount());
            super.notifyDataSetChanged();
        }

        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return PagerAdapter.POSITION_NONE;
            }
            // After the countdown ends, the default answer applies.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the page's root view, then reloads its data, so a page refreshes each time the
            // ViewPager recreates it.
            container.addView(mLstPager.get(position).getRootView());
            mLstPager.get(position).initData();//初始化数据
            return mLstPager.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Only the view is detached; the page object stays in mLstPager for reuse.
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the root view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
