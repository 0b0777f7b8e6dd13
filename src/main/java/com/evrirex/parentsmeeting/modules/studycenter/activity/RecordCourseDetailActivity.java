/*
 * Shows the detail screen of one recorded course. It is opened by its route path or by
 * openRecordCourseDetailActivity, which passes the course name, student-course ID, course ID and
 * course type as Intent extras. onCreate reads those extras, and then initView builds the tab
 * strip, the title bar and a drop-down menu popup. initData then puts one RecordCourseDetailPager
 * per title into the ViewPager. When a pager has loaded its course, onLoadDataSuccess stores the
 * VideoCourseEntity, sets the bar title and shows or hides the popup's record row. Both popup rows
 * read that stored entity and do nothing until it has arrived.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.RecordCourseDetailPager;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseInfoBll;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 录播课程列表
 */
@Route(path = "/studycenterRecordCourseDetail/xrsmodule")
public class RecordCourseDetailActivity extends XesActivity implements RecordCourseDetailPager.LoadDataSuccessListener {

    /**
     * Pagers behind the ViewPager, indexed by tab position; initData fills it, and the adapter,
     * the page-change listener and refreshData read it.
     */
    private List<BasePager> mLstPager = new ArrayList<>();
    private RelativeLayout mMenuGroup;
    /**
     * 课程名称
     */
    private String mCourseName;
    /**
     * 学生课程ID
     */
    private String mStuCouID;
    /**
     * 课程ID
     */
    private String mCourseID;
    /**
     * Defaults to 0 when the extra is absent; 1 hides the record row when the popup is built, and
     * the value is passed on to the download screen.
     */
    private int courseType;

    private PopupWindow popupWindow;
    private View popupWindowLayout;

    private MyPagerAdapter mPageAdapter;

    private ViewPager mViewPager;

    private PagerSlidingTabStrip mPsTab;
    private CourseInfoBll mCourseInfoBll;
    /**
     * Null until a pager calls onLoadDataSuccess; both menu rows ignore clicks while it is null.
     */
    private VideoCourseEntity mVideoCourseEntity;
    private LinearLayout llRecordCourse;
    private LinearLayout llDownLoadCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.sc_science_course_activity);
        super.onCreate(savedInstanceState);
        //注册
        EventBus.getDefault().register(this);
        // Extras must be read before initView, because the title bar uses mCourseName and
        // popupWindowLayout checks courseType.
        mCourseName = getIntent().getStringExtra("courseName");
        mStuCouID = getIntent().getStringExtra("stuCouId");
        mCourseID = getIntent().getStringExtra("courseId");
        courseType = getIntent().getIntExtra("courseType", 0);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        //内容管理器
        mViewPager = findViewById(R.id.vp_detail_course_pager);
        //页签扩展指标
        mPsTab = findViewById(R.id.pts_detail_list_indicator);
        mPsTab.setIndicatorTextSize(14);
        mPsTab.setTextSize(14);
        // The title starts as the passed-in name and is replaced by the loaded course name in
        // onLoadDataSuccess.
        mTitleBar = new AppTitleBar(RecordCourseDetailActivity.this, mCourseName);
        mMenuGroup = findViewById(R.id.rl_activity_detail_menu_group);
        final ImageView menuView = findViewById(R.id.iv_activity_detail_menu);
        popupWindowLayout = popupWindowLayout();
        // Width is fixed at 124 dp and height wraps the inflated menu.
        popupWindow = new PopupWindow(popupWindowLayout, XesDensityUtils.dp2px(124), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setFocusable(true);// 取得焦点
        //注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        mMenuGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles the popup: a second tap while it is showing dismisses it.
                if (popupWindow == null) {
                    return;
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // The x offset is minus 100 dp, moving the popup left of the icon. The y
                    // offset negates minus 5 dp, so it is 5 dp downward.
                    popupWindow.showAsDropDown(menuView, -XesDensityUtils.dp2px(100), -XesDensityUtils.dp2px(-5));
                }
            }
        });
    }

    /**
     * Clearing mLstPager first keeps repeated calls from stacking pagers. One CourseInfoBll is
     * shared by every pager, and each pager reports back to this activity as its listener.
     */
    public void initData() {
        mCourseInfoBll = new CourseInfoBll(mContext);
        mLstPager.clear();
        ArrayList<String> lstTitle = getTitles();
        for (int i = 0; i < lstTitle.size(); i++) {
            RecordCourseDetailPager pager = new RecordCourseDetailPager(this, mStuCouID, mCourseID, courseType, mCourseInfoBll);
            pager.setLoadDataSuccessListener(this);
            mLstPager.add(pager);
        }
        mPageAdapter = new MyPagerAdapter(lstTitle);
        // Called before setAdapter so mChildCount equals the pager count, which getItemPosition
        // then uses up.
        mPageAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mPageAdapter);
        setPagerSlidingTabStrip();

    }

    private View popupWindowLayout() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.pop_record_coursedetail_menu, null);
        llRecordCourse = view.findViewById(R.id.ll_record_course_detail_menu_record_root);
        llDownLoadCourse = view.findViewById(R.id.ll_record_course_detail_menu_download_root);
        // This is only the starting visibility; onLoadDataSuccess later sets it from the loaded
        // course whatever the type.
        if (courseType == 1) {
            llRecordCourse.setVisibility(View.GONE);
        } else {
            llRecordCourse.setVisibility(View.VISIBLE);
        }
        llRecordCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoCourseEntity == null) {
                    return;
                }
                // Opens another instance of this screen for the loaded course with type 1, so that
                // screen's popup starts with the record row hidden.
                openRecordCourseDetailActivity(RecordCourseDetailActivity.this, mVideoCourseEntity.getvCourseName(),
                        mVideoCourseEntity.getvStuCourseID(), mVideoCourseEntity.getvCourseID(), 1);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        llDownLoadCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoCourseEntity == null) {
                    return;
                }
                XesMobAgent.userMarkVideoDestory("mark_video_download");
                // Mixes sources: the course ID comes from this screen's Intent, while the name,
                // student-course ID and teacher data come from the loaded entity.
                OtherModuleEnter.openDownLoadCourseActivityRecord((Activity) mContext, mVideoCourseEntity.getvCourseName(), mCourseID, courseType, mVideoCourseEntity.getvStuCourseID(),
                        mVideoCourseEntity.getvCourseTeacherData());
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        return view;
    }

    /**
     * The page count comes from mLstPager, not the title list, so the title list must have at
     * least as many entries as there are pagers for getPageTitle to work.
     */
    class MyPagerAdapter extends PagerAdapter {
        List<String> lstSubject;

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

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            // Stores how many getItemPosition answers will be POSITION_NONE before the ViewPager
            // queries its pages.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        private int mChildCount = 0;

        /**
         * 刷新后让现有页面各返回一次POSITION_NONE，以便重新创建
         */
        @Override
        public int getItemPosition(Object object) {
            // The count is spent per call, not per page. With one pager, mChildCount becomes 1
            // after a notify, so the first query returns POSITION_NONE and drops it to 0, and
            // later queries fall back to the base class answer.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; the pager object stays in mLstPager and is reused when the
            // page is instantiated again.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager's initData runs before its root view is attached. The root view itself is
            // returned as the key, matching the identity check in isViewFromObject.
            mLstPager.get(position).initData();
            container.addView(mLstPager.get(position).getRootView());
            return mLstPager.get(position).getRootView();
        }

    }

    private void setPagerSlidingTabStrip() {
        mPsTab.setViewPager(mViewPager);
        /**
         * 监听ViewPager切换 实现懒加载
         */
        mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Selecting a page also runs initData, so a pager may run it both here and in
                // instantiateItem.
                BasePager mBasePager = mLstPager.get(position);
                mBasePager.initData();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setCurrentItem(0);
    }

    public void initListener() {

    }

    /**
     * Holds a single title, so initData builds exactly one pager.
     */
    private ArrayList<String> getTitles() {
        ArrayList<String> lstTitle = new ArrayList<>();
        lstTitle.add("主要课程");
        return lstTitle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadDataSuccess(VideoCourseEntity courseEntity) {
        // A null entity is ignored, and the earlier entity, title and menu state are kept.
        if (courseEntity == null) {
            return;
        }
        this.mVideoCourseEntity = courseEntity;
        mTitleBar.setTitle(mVideoCourseEntity.getvCourseName());

        // The record row appears only when the course reports given chapters, overriding the
        // courseType-based visibility.
        if (mVideoCourseEntity.isHaveGiveChapter()) {
            llRecordCourse.setVisibility(View.VISIBLE);
        } else {
            llRecordCourse.setVisibility(View.GONE);
        }
    }

    /***
     * 其他地方修改过这个数据的数据  需要进行刷新
     */
    public void refreshData() {
        // Only the first pager is refreshed; the cast holds because initData adds only
        // RecordCourseDetailPager instances.
        if (mLstPager != null && !mLstPager.isEmpty()) {
            RecordCourseDetailPager recordCourseDetailPager = (RecordCourseDetailPager) mLstPager.get(0);
            recordCourseDetailPager.refreshData();
        }
    }

    /**
     * The extra keys must match those read in onCreate; a missing courseType is read there as 0.
     */
    public static void openRecordCourseDetailActivity(Context context, String courseName, String stuCouId, String courseId, int courseType) {
        Intent intent = new Intent(context, RecordCourseDetailActivity.class);
        intent.putExtra("courseName", courseName);
        intent.putExtra("stuCouId", stuCouId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("courseType", courseType);
        context.startActivity(intent);
    }
}
