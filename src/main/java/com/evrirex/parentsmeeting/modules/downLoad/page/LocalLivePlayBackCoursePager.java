/*
 * Shows cached course groups as tabbed pages: one LocalLivePlayBackCourseListPager per group in a
 * CourseViewPager, with a PagerSlidingTabStrip of titles. initView must run before fillData,
 * because fillData uses the view pager and tab strip that initView finds. initData wraps fillData
 * in loading events. fillData rebuilds the inherited mLstPager list and either binds a new adapter
 * or refreshes the existing one. Selecting a page posts a scroll event and stores pagePosition,
 * which setAllSelectVisiable and startAnimation use to reach the current child page.
 */
package com.evrirex.parentsmeeting.modules.downLoad.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoCourseEntity;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;
import com.evrirex.parentsmeeting.modules.downLoad.widget.courseviewpager.CourseViewPager;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ResourceAsColor")
public class LocalLivePlayBackCoursePager extends BasePager<LocalVideoCourseEntity> {
    /**
     * tab布局
     */
    private PagerSlidingTabStrip mPsTab;
    /**
     * 课程列表分页
     */
    private CourseViewPager mViewPager;
    /**
     * Adapter
     */
    private MyPagerAdapter myPagerAdapter;
    /**
     * 已缓存课程标题数据
     */
    public List<LocalVideoCourseEntity.ShowLocalVideoCourseList> mLstShowVideo;
    /**
     * 课程编辑按钮
     */
    public Button mEditBtn;
    /**
     * 相应的课程id
     */
    public String mVcourseId;
    /**
     * 点击的是那个pager
     */
    private int pagePosition = 0;

    /**
     * Passed unchanged to every child course-list page that fillData creates.
     */
    int mLivePlayType;

    /**
     * Only stores the arguments; no views exist until initView is called.
     */
    public LocalLivePlayBackCoursePager(Context context, List<LocalVideoCourseEntity.ShowLocalVideoCourseList> lstShowVideo,
                                        Button editBtn, String vcourseId, int liveplayType) {
        super(context);
        this.mLstShowVideo = lstShowVideo;
        mEditBtn = editBtn;
        this.mVcourseId = vcourseId;
        this.mLivePlayType = liveplayType;
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_local_liveplaybak_course, null);
        // 引用资源控件
        mViewPager = (CourseViewPager) mView.findViewById(R.id.cp_page_local_liveplayback_course_section_list);
        mPsTab = (PagerSlidingTabStrip) mView.findViewById(R.id.pstab_page_local_liveplayback_course_indicator);
        // A zero height hides the indicator line, even though fillData later sets its colour.
        mPsTab.setIndicatorHeight(0);
        return mView;
    }

    @Override
    public void initData() {
        // Loading state is posted for the section content container: begin before the fill and
        // success after it, because fillData runs synchronously.
        DataLoadEntity dataLoadEntity = new DataLoadEntity(R.id.rl_page_local_liveplayback_course_section_content, 3);
        BaseBll.postDataLoadEvent(dataLoadEntity.beginLoading());
        fillData(mLstShowVideo, true);
        BaseBll.postDataLoadEvent(dataLoadEntity.webDataSuccess());
    }

    /**
     * 适配器填充数据
     *
     * @param lstShowVideoCourseList
     * @param isRunShowCount
     */
    public void fillData(final List<LocalVideoCourseEntity.ShowLocalVideoCourseList> lstShowVideoCourseList, boolean isRunShowCount) {
        // A null or empty list leaves the current pages and adapter as they are.
        if (lstShowVideoCourseList != null && lstShowVideoCourseList.size() > 0) {
            mLstShowVideo = lstShowVideoCourseList;
            // 将课程列表子页面填充空间中
            mLstPager.clear();
            for (int i = 0; i < lstShowVideoCourseList.size(); i++) {
                // After the loop subjectPager holds the last page created; elsewhere it only
                // serves as a sign that a fill has happened.
                subjectPager = new LocalLivePlayBackCourseListPager(mContext, lstShowVideoCourseList.get(i), true, mLivePlayType);
                mLstPager.add(subjectPager);
            }
            // The adapter, tab strip binding and page listener are set up once; later fills only
            // swap the title list and force the pages to be rebuilt.
            if (null == myPagerAdapter) {
                myPagerAdapter = new MyPagerAdapter(lstShowVideoCourseList);
                mViewPager.setAdapter(myPagerAdapter);
                // 显示当前选中的页面
                mViewPager.setCurrentItem(pagePosition);
                int indicatorColor = mContext.getResources().getColor(R.color.COLOR_F13232);
                mPsTab.setIndicatorColor(indicatorColor);
                mPsTab.setViewPager(mViewPager);
                mPsTab.setOnPageChangeListener(onPageChangeListener);
            } else {
                myPagerAdapter.setList(lstShowVideoCourseList);
                myPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Refills from the stored mLstShowVideo through initData, then notifies the adapter again.
     */
    public void notifyDataSet() {
        initData();
        if (myPagerAdapter != null) {
            myPagerAdapter.notifyDataSetChanged();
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

    /**
     * Page count comes from mLstPager and titles from mLstSubject; both come from the same list in
     * fillData, so their sizes match.
     */
    class MyPagerAdapter extends PagerAdapter {
        List<LocalVideoCourseEntity.ShowLocalVideoCourseList> mLstSubject;
        private int mChildCount = 0;

        public void setList(List<LocalVideoCourseEntity.ShowLocalVideoCourseList> lstSubject) {
            this.mLstSubject = lstSubject;
        }

        public MyPagerAdapter(List<LocalVideoCourseEntity.ShowLocalVideoCourseList> lstSubject) {
            this.mLstSubject = lstSubject;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Loger.d("PageTitle=", mLstSubject.get(position).title);
            return mLstSubject.get(position).title;
        }

        @Override
        public int getCount() {
            return mLstPager.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // Example: 3 pages and 2 attached children give mChildCount 3, so the next 3
            // getItemPosition calls return POSITION_NONE and ViewPager rebuilds those items.
            mChildCount = Math.max(getCount(), mViewPager.getChildCount());
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Once the counter reaches 0, the default PagerAdapter answer applies and items are
            // kept.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each item object is the child page's root view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // initData runs on every instantiation, so a page that was destroyed and re-created
            // loads its data again.
            BasePager pager = mLstPager.get(position);
            container.addView(pager.getRootView());
            pager.initData();
            return pager.getRootView();
        }
    }

    public void setPagePosition(int position) {
        pagePosition = position;
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            // The new index is posted before it is stored, so listeners receive it directly from
            // the event.
            EventBus.getDefault().post(new LocalCourseEvent.OnLocalCoursePageScrollEvent(pos));
            setPagePosition(pos);
        }
    };

    @SuppressLint("NewApi")
    public void setPagerStates(boolean enable) {
        // Turns off both swiping and tab clicks together, so the current page cannot be changed by
        // either.
        mViewPager.isScrollEnabled = enable;
        mPsTab.setIsItemClickEnable(enable);
    }

    public void setAllSelectVisiable(boolean isPagerFresh) {
        // The null check needs at least one fill; the page changed is the one at pagePosition, not
        // subjectPager.
        if (null != subjectPager) {
            ((LocalLivePlayBackCourseListPager) mLstPager.get(pagePosition)).isAllSelectVisiable = isPagerFresh;
        }
    }

    public LocalLivePlayBackCourseListPager subjectPager;

    /**
     * Starts the spread animation of the page at pagePosition; fillData must have filled mLstPager
     * first.
     */
    public void startAnimation() {
        ((LocalLivePlayBackCourseListPager) mLstPager.get(pagePosition)).localSpreadView.start();
    }
}
