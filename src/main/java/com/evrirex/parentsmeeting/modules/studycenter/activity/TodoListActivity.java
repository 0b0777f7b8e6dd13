package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.ToDoListPager;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseInfoBll;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UndoneEntity;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通用待办列表
 */
public class TodoListActivity extends XesActivity implements ToDoListPager.LoadDataSuccessListener {

    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPsTab;
    private MyPagerAdapter mPageAdapter;
    /**
     * Pages shown by the ViewPager; MyPagerAdapter reads this list directly for its count and
     * items, so it must be filled before the adapter is set.
     */
    private List<BasePager> mLstPager = new ArrayList<>();
    private int mType;//1-预习 2-直播 3-课堂巩固 4-复习
    private CourseInfoBll mCourseInfoBll;
    /**
     * Stays empty when type is outside 1 to 4, so the title bar then shows an empty title.
     */
    private String mTitle = "";
    /**
     * Holds the last non-null result reported by a pager through onLoadDataSuccess.
     */
    private UndoneEntity mUndoneTaskEntity;
    private String planId;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todolist);
        // Pairs with the unregistration in onDestroy; without it OnCourseChapterInfoRefreshEvent
        // is never delivered to this activity.
        EventBusUtil.register(this);
        XesPushManager.getInstance(mContext).registerPushFilter("4", TodoListActivity.class.getSimpleName());
        // Defaults to 0 when the extra is missing, which matches no branch below, so no title is
        // set and onResume and onPause record no page analytics.
        mType = getIntent().getIntExtra("type", 0);
        if (mType == 1) {
            mTitle = "预习";
        } else if (mType == 2) {
            mTitle = "直播";
        } else if (mType == 3) {
            mTitle = "课堂巩固";
        } else if (mType == 4) {
            mTitle = "复习";
        }
        planId = getIntent().getStringExtra("planId");
        from = getIntent().getStringExtra("from");
        // Order matters: initView builds the title bar from mTitle, so the title must be resolved
        // first, and initData needs the ViewPager and tab strip that initView looks up.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a page-duration record keyed by the type-specific string; onPause ends the same
        // key, so the two branch lists must stay in step.
        if (mType == 1) {
            XrsBury.pageStartBury(getString(R.string.study_pv_035));
        } else if (mType == 2) {
            XrsBury.pageStartBury(getString(R.string.study_pv_036));
        } else if (mType == 3) {
            XrsBury.pageStartBury(getString(R.string.study_pv_037));
        } else if (mType == 4) {
            XrsBury.pageStartBury(getString(R.string.study_pv_038));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mType == 1) {
            XrsBury.pageEndBury(getString(R.string.study_pv_035));
        } else if (mType == 2) {
            XrsBury.pageEndBury(getString(R.string.study_pv_036));
        } else if (mType == 3) {
            XrsBury.pageEndBury(getString(R.string.study_pv_037));
        } else if (mType == 4) {
            XrsBury.pageEndBury(getString(R.string.study_pv_038));
        }
    }

    private void initListener() {
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_detail_course_pager);
        mPsTab = (PagerSlidingTabStrip) findViewById(R.id.pts_detail_list_indicator);
        mPsTab.setIndicatorTextSize(14);
        mPsTab.setTextSize(14);
        // mTitleBar is inherited; onLoadDataSuccess sets its title again once data arrives.
        mTitleBar = new AppTitleBar(this, mTitle);
    }

    private void initData() {
        // One CourseInfoBll instance is shared by every pager created below.
        mCourseInfoBll = new CourseInfoBll(mContext);
        // Clearing first keeps the page list the same length as the title list if initData ever
        // runs again.
        mLstPager.clear();
        ArrayList<String> lstSubject = getTitles();
        // Creates one pager per title, so the single title from getTitles yields one page;
        // getCount follows mLstPager while page titles come from lstSubject, so both lists must
        // keep equal sizes.
        for (int i = 0; i < lstSubject.size(); i++) {
            ToDoListPager toDoListPager = new ToDoListPager(this, planId, mType, mCourseInfoBll);
            toDoListPager.setLoadDataSuccessListener(this);
            mLstPager.add(toDoListPager);
        }
        mPageAdapter = new MyPagerAdapter(lstSubject);
        mViewPager.setAdapter(mPageAdapter);
        setPagerSlidingTabStrip();
    }

    /**
     * Puts only title and type into the intent; onCreate derives the title from type and reads
     * planId and from as null when started this way.
     */
    public static void openTodoListActivity(Context context, String title, int type) {
        Intent intent = new Intent(context, TodoListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void setPagerSlidingTabStrip() {
        // The strip must be bound to the ViewPager before its page listener is set and the first
        // item is selected.
        mPsTab.setViewPager(mViewPager);
        mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Reloads the selected page's data each time it is selected, in addition to the load
            // done in instantiateItem.
            @Override
            public void onPageSelected(int position) {
                /**初始化数据*/
                mLstPager.get(position).initData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * Inner adapter: page views come from the outer mLstPager, while tab titles come from its own
     * lstSubject list.
     */
    class MyPagerAdapter extends PagerAdapter {
        List<String> lstSubject;

        /**
         * 这里的变量是关键，由它来控制修改和修改的次数
         */
        private int mChildCount = 0;

        public MyPagerAdapter(List<String> lstSubject) {
            this.lstSubject = lstSubject;
        }

        public void setList(List<String> lstSubject) {
            this.lstSubject = lstSubject;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return lstSubject.get(position);
        }

        @Override
        public int getCount() {
            return mLstPager.size();
        }

        /**
         * Arms getItemPosition to return POSITION_NONE once for each page, so a refresh rebuilds
         * the pages instead of keeping their old views.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();//这里需要赋值，如果不赋值为零，修改后永远也刷新不了。
            super.notifyDataSetChanged();
        }

        /**
         * 这里利用mChildCount的大小来控制修改的次数，从而来确定刷新的过程由多少个刷新单位
         */
        @Override
        public int getItemPosition(Object object) {
            // Example: with 3 pages, notifyDataSetChanged sets the counter to 3; the next 3 calls
            // return POSITION_NONE so ViewPager destroys and re-creates those views, and later
            // calls fall back to the default result.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            /**初始化数据*/
            mLstPager.get(position).initData();
            // The same root view is added and returned, so isViewFromObject can match it by
            // identity.
            container.addView(mLstPager.get(position).getRootView());
            return mLstPager.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the BasePager stays in mLstPager and its root view is added
            // again by the next instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 获取科目
     */
    private ArrayList<String> getTitles() {
        // Builds a fresh list with one fixed tab title each time, so the screen always has exactly
        // one page.
        ArrayList<String> lstTitle = new ArrayList<String>();
        lstTitle.add("主要课程");
        return lstTitle;
    }

    @Override
    public void onLoadDataSuccess(UndoneEntity undoneEntity) {
        // Null results are ignored, leaving both the title and the stored entity unchanged.
        if (undoneEntity == null) {
            return;
        }
        mTitleBar.setTitle(mTitle);
        mUndoneTaskEntity = undoneEntity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCourseChapterInfoRefreshEvent(AppEvent.OnCourseChapterInfoRefreshEvent refresh2CourseEvent) {
        if (mType == 4) {
            for (BasePager pager : mLstPager) {
                if (pager instanceof ToDoListPager) {
                    ((ToDoListPager) pager).loadData(false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
        // Uses the same filter key and class name as the registration in onCreate, so the pair
        // matches.
        XesPushManager.getInstance(mContext).unRegisterPushFilter("4", TodoListActivity.class.getSimpleName());
    }
}
