/*
 * Shows the study-center main screen in one of two layouts, chosen by login state. The logged-in
 * layout has course and lecture tabs, and the guest layout has a login prompt. MinAction hides the
 * layout-specific setup: LoginAction puts a CoursePager and a LecturesPager into a ViewPager,
 * while TouristAction wires the login button and places an image. onCreate picks the variant and
 * delays the logged-in setup by 300 ms; onResume checks login state again and rebuilds the screen
 * if it changed. mCurName tracks the selected tab, so lecture-tab tracking starts and ends with
 * tab switches, resume and pause. Course-chapter events, type "4" pushes and results for request
 * 100 all refresh the course pager at index 0.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.push.event.PushEvent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.adapter.StudyCenterMainPagerAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.CoursePager;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.LecturesPager;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学习中心_主界面： 课程，讲座
 */
public class StudyCenterMainActivity extends XesActivity {

    private View imRedView;
    /**
     * Replaced together with the content view, so its initView and initData look up views of the
     * layout that is currently set.
     */
    MinAction minAction;
    /**
     * Only LoginAction.initData fills this list, clearing it first. Index 0 is the CoursePager
     * that refreshCourse casts to, and index 1 is the lecture pager.
     */
    private List<BasePager> mLstPager = new ArrayList<>();

    /**
     * Login state seen at the last onCreate or onResume; onResume compares against it to detect a
     * change.
     */
    boolean haveLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
        if (AppBll.getInstance().isAlreadyLogin()) {
            haveLogin = true;
            setContentView(R.layout.activity_sc_main);
            minAction = new LoginAction();
            // The logged-in setup is posted 300 ms later on the main thread. Until it runs,
            // mLstPager is empty and refreshCourse does nothing. The first onResume sees no change
            // because haveLogin is already true.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initView();
                    initData();
                }
            }, 300);

        } else {
            setContentView(R.layout.activity_sc_main_tourist);
            minAction = new TouristAction();
            initView();
            initData();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        XrsBury.pageStartBury(StudyCenterMainActivity.this.getString(R.string.study_pv_029));
        // Screen tracking restarts on every resume, and lecture-tab tracking restarts too when
        // that tab was last selected; onPause ends the same pair.
        if ("讲座".equals(mCurName)) {
            XrsBury.pageStartBury(StudyCenterMainActivity.this.getString(R.string.study_pv_050), "", "", "", "");
        }
        // Example: a guest at onCreate (false) logs in elsewhere and returns. b is false and
        // haveLogin becomes true, so the logged-in layout is set and built at once, without the
        // 300 ms delay.
        boolean b = haveLogin;
        haveLogin = AppBll.getInstance().isAlreadyLogin();
        if (b != haveLogin) {
            if (haveLogin) {
                setContentView(R.layout.activity_sc_main);
                minAction = new LoginAction();
            } else {
                setContentView(R.layout.activity_sc_main_tourist);
                minAction = new TouristAction();
            }
            minAction.initView();
            minAction.initData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        XrsBury.pageEndBury(StudyCenterMainActivity.this.getString(R.string.study_pv_029));
        if ("讲座".equals(mCurName)) {
            XrsBury.pageEndBury(StudyCenterMainActivity.this.getString(R.string.study_pv_050), "", "", "", "");
        }
    }


    class TouristAction implements MinAction {
        @Override
        public void initView() {
            TextView tv_study_center_tourist_login = findViewById(R.id.tv_study_center_tourist_login);
            tv_study_center_tourist_login.setOnClickListener(new LoginClickListener());
            ImageView iv_study_center_tourist_monkey = findViewById(R.id.iv_study_center_tourist_monkey);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_study_center_tourist_monkey.getLayoutParams();
            // The top margin is 123/558 of the screen height; on a 1116 px tall screen this gives
            // 246 px.
            layoutParams.topMargin = (int) (XesScreenUtils.getScreenHeight() * 123f / 558f);
            iv_study_center_tourist_monkey.setLayoutParams(layoutParams);
        }

        @Override
        public void initData() {

        }
    }

    class LoginAction implements MinAction {
        private PagerSlidingTabStrip mPagerIndicator;
        private ViewPager mViewPager;
        private StudyCenterMainPagerAdapter mPageAdapter;

        @Override
        public void initView() {
            mPagerIndicator = (PagerSlidingTabStrip) findViewById(R.id.study_center_course_page_indicator);
            mPagerIndicator.setIndicatorColor(UIUtil.getColor(R.color.COLOR_333333));
            mPagerIndicator.setIndicatorTextSize(17);
            mPagerIndicator.setUnderlineHeight(0);
            mPagerIndicator.setIndicatorLineColorResource(R.color.COLOR_FF0000);
            mPagerIndicator.setIndicatorWidth(XesDensityUtils.dp2px(15));
            mPagerIndicator.setTextSize(17);
            mPagerIndicator.setTextColorResource(R.color.COLOR_666666);

            mViewPager = (ViewPager) findViewById(R.id.study_center_course_pager);
            imRedView = findViewById(R.id.study_center_im_red);
        }

        @Override
        public void initData() {
            // Clearing first keeps a rebuild after a login change from stacking old pagers.
            mLstPager.clear();
            ArrayList<String> lstTitle = new ArrayList<>();
            lstTitle.add("课程");
            lstTitle.add("讲座");

            // The order of adds must match the titles, because the listener, refreshCourse and
            // tracking all rely on 0 being courses and 1 being lectures.
            CoursePager mCoursePager = new CoursePager(StudyCenterMainActivity.this);
            mLstPager.add(mCoursePager);
            LecturesPager lecturesPager = new LecturesPager(StudyCenterMainActivity.this);
            mLstPager.add(lecturesPager);
            mPageAdapter = new StudyCenterMainPagerAdapter(mLstPager, lstTitle);

            mViewPager.setAdapter(mPageAdapter);
            setPagerSlidingTabStrip();
        }

        private void setPagerSlidingTabStrip() {
            mPagerIndicator.setViewPager(mViewPager);
            mPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // mPreName lets a switch away from the lecture tab end its tracking. Course to
                    // lecture starts it, lecture to course ends it, and course to course does
                    // nothing.
                    mPreName = mCurName;
                    if (position == 1) {
                        XrsBury.clickBury(StudyCenterMainActivity.this.getString(R.string.study_click_03_01_002), "", "", "");
                        mCurName = "讲座";
                    } else {
                        XrsBury.clickBury(StudyCenterMainActivity.this.getString(R.string.study_click_03_01_003), "", "", "");
                        mCurName = "课程";
                    }
                    if ("讲座".equals(mCurName)) {
                        XrsBury.pageStartBury(StudyCenterMainActivity.this.getString(R.string.study_pv_050), "", "", "", "");
                    } else if ("讲座".equals(mPreName)) {
                        XrsBury.pageEndBury(StudyCenterMainActivity.this.getString(R.string.study_pv_050), "", "", "", "");
                    }

                    // This extra analytics event is sent only when the lecture tab is selected.
                    if (position == 1) {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1101015));
                    }

                    //加载数据和刷新
                    mLstPager.get(position).initData();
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
    }

    private void initView() {
        minAction.initView();
    }

    public void initData() {
        minAction.initData();
    }

    /**
     * 课程章节信息刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCourseChapterInfoRefreshEvent(AppEvent.OnCourseChapterInfoRefreshEvent event) {
        refreshCourse();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPushReceivedEvent(PushEvent.OnPushReceivedEvent event) {
        // Only pushes with business type "4" refresh courses; other types are ignored.
        if ("4".equals(event.businessType)) {
            refreshCourse();
        }
    }

    private void refreshCourse() {
        // The size check skips the refresh before LoginAction.initData has run; the cast relies on
        // the CoursePager sitting at index 0.
        if (mLstPager.size() > 0) {
            ((CoursePager) mLstPager.get(0)).refreshData();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 (RESULT_CANCELED) does nothing. For request 100, any other code
        // refreshes courses, and codes 100 to 104 also show the "msg" extra as a toast.
        if (resultCode == 0) {
        } else {
            if (requestCode == 100) {
                refreshCourse();
                switch (resultCode) {
                    case 100:
                        XesToastUtils.showToast(data.getStringExtra("msg"));
                        break;
                    case 101:
                        XesToastUtils.showToast(data.getStringExtra("msg"));
                        break;
                    case 102:
                        XesToastUtils.showToast(data.getStringExtra("msg"));
                        break;
                    case 103:
                        XesToastUtils.showToast(data.getStringExtra("msg"));
                        break;
                    case 104:
                        XesToastUtils.showToast(data.getStringExtra("msg"));
                        break;
                }

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
        // Resets the continue-report delay setting to 0 when the screen is destroyed.
        ShareDataManager.getInstance().put(StudyCenterConfig.SC_COURSE_CONTINUE_REPORT_DELAY_TIME
                , 0, 1);
    }

    /**
     * Starts empty, so until a tab is selected, neither onResume nor onPause touches lecture-tab
     * tracking.
     */
    private String mCurName = "";
    private String mPreName = "";

}
