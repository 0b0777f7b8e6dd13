/*
 * Shows expired courses as one tab per subject. onCreate registers with EventBus, looks up the
 * views and asks StudyBll for the list. The list arrives as an OnGetOutOfCourseDataEvent on the
 * main thread, which replaces the stored entities and calls fillData. fillData builds one
 * StudyOutOfCoursePager per entity, installs a fresh adapter, binds the tab strip and restores the
 * last selected tab. The adapter takes its page count from mLstPager and its titles from the
 * entity list, so both lists must stay the same length and in the same order. The EventBus
 * registration is removed in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.common.base.BasePager;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.StudyOutOfCoursePager;
import com.evrirex.parentsmeeting.modules.studycenter.business.StudyBll;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyOutOfCourseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.event.StudyEvent;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 过期课程
 */
public class OutOfCourseActivity extends XesActivity {
    private StudyBll mBllStudy;
    /**
     * 过期课程
     */
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPsTab;
    /**
     * Replaced as a whole by each data event rather than edited in place.
     */
    private List<StudyOutOfCourseEntity> mLstOutOfCourseEntity = new ArrayList<>();
    private MyPagerAdapter myPagerAdapter;
    private List<BasePager> mLstPager = new ArrayList<>();
    /**
     * Kept across refreshes so fillData can reselect the tab the user last opened.
     */
    private int selectPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_of_course);
        // Registration comes before the request in initData, so this activity is subscribed by the
        // time the result event is posted.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }
    private void initView() {
        mTitleBar = new AppTitleBar(this, "过期课程");
        mViewPager = (ViewPager) findViewById(R.id.vp_study_center_outof_course);
        mPsTab = (PagerSlidingTabStrip) findViewById(R.id.pstab_study_center_outofcourse_indicator);
    }


    private void initData() {
        mBllStudy = new StudyBll(this);

        int selectColor = mContext.getResources().getColor(R.color.COLOR_F13232);
        mPsTab.setIndicatorColor(selectColor);
        mPsTab.setIndicatorTextSize(16);
        int indent = XesDensityUtils.dp2px(65);
        indent = XesDensityUtils.dp2px(16);
        mPsTab.setTabTextAugmenter(indent);
        mPsTab.setTextSize(14);
        // Ties the loading and empty-list display to the pager container, showing the "no expired
        // course" text when the list is empty.
        DataLoadEntity dataLoadEntity = new DataLoadEntity(R.id.rl_study_outof_course_vp, 1).setDataIsEmptyTip(R.string.study_no_overtime_course);
        // No result is read here; in this activity list data comes in only through
        // onOutOfCourseDataEvent.
        mBllStudy.getOutOfCourseList(dataLoadEntity);

    }

    private void fillData() {
        // Cleared so pagers from an earlier event do not pile up; the list is rebuilt in entity
        // order so pager i matches title i.
        mLstPager.clear();
        for (int i = 0; i < mLstOutOfCourseEntity.size(); i++) {
            StudyOutOfCoursePager studyOutOfCoursePager = new StudyOutOfCoursePager(mContext, mBllStudy, mLstOutOfCourseEntity.get(i).getLstCourseTaskEntity());
            mLstPager.add(studyOutOfCoursePager);
        }
        // A new adapter is built on every refresh instead of updating the old one through setList.
        myPagerAdapter = new MyPagerAdapter(mLstOutOfCourseEntity);
        mViewPager.setAdapter(myPagerAdapter);
        mPsTab.setViewPager(mViewPager);
        mPsTab.setVisibility(View.VISIBLE);
        mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Each tab switch sends an analytics event and remembers the index for the next
                // refresh.
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.personal_1319001));
                selectPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Restores the saved tab; e.g. if the user was on tab 2 and new data still has three
        // subjects, tab 2 stays selected. ViewPager clamps an index beyond the new page count to
        // the last page.
        mViewPager.setCurrentItem(selectPosition);
    }

    /**
     * Delivered on the main thread because fillData changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOutOfCourseDataEvent(StudyEvent.OnGetOutOfCourseDataEvent onGetOutOfCourseDataEvent) {
        mLstOutOfCourseEntity = onGetOutOfCourseDataEvent.lstCourse;

        fillData();
    }

    class MyPagerAdapter extends PagerAdapter {
        /**
         * Number of pending getItemPosition calls that should still answer POSITION_NONE.
         */
        private int mChildCount = 0;

        List<StudyOutOfCourseEntity> lstSubject;

        public MyPagerAdapter(List<StudyOutOfCourseEntity> lstSubject) {
            this.lstSubject = lstSubject;
        }

        public void setList(List<StudyOutOfCourseEntity> lstSubject) {
            this.lstSubject = lstSubject;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from the entity list while the count comes from mLstPager, so index
            // i must exist in both.
            return lstSubject.get(position).getSubjectName();
        }

        @Override
        public int getCount() {
            return mLstPager.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // Takes a snapshot of the page count before the refresh; with 3 pages the next 3
            // getItemPosition calls return POSITION_NONE.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Answering POSITION_NONE makes ViewPager destroy and re-instantiate each current
            // page; once the counter reaches 0 the default answer is used again.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager object is reused from mLstPager, but initData runs again on every
            // instantiation, and its root view is both added and returned as the page key.
            mLstPager.get(position).initData();
            container.addView(((StudyOutOfCoursePager) mLstPager.get(position)).getRootView());
            return ((StudyOutOfCoursePager) mLstPager.get(position)).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the root view returned by instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void openOutOfCourseActivity(Context context) {
        Intent intentOpenWebView = new Intent(context, OutOfCourseActivity.class);
        context.startActivity(intentOpenWebView);
    }
}
